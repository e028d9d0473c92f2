package app.bootstrap;

public class PowerSummary {
    public CharSequence getTotal() {
        return "";
    }

    public CharSequence getDetail() {
        return "";
    }
}
