/*
 * Immutable holder of the two texts the apps screen shows, the total and the detail line, kept
 * exactly as passed in; CharSequence allows styled text.
 */
package app.bootstrap;

/**
 * The apps screen's summary: how many apps run, and which.
 */
public class PowerSummary {
    private final CharSequence total;
    private final CharSequence detail;

    public PowerSummary(CharSequence total, CharSequence detail) {
        this.total = total;
        this.detail = detail;
    }

    public CharSequence getTotal() {
        return total;
    }

    public CharSequence getDetail() {
        return detail;
    }
}
