package com.ralrobex.speed.operation.booster.android.iab.uil;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An iabException has an associated iabResult (an error).
 * To get the result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class iabException extends Exception {

    iabResult result;

    /**
     * The cause is left null.
     */
    public iabException(iabResult r) {
        this(r, null);
    }

    public iabException(int response, String message) {
        this(new iabResult(response, message));
    }

    public iabException(iabResult r, Exception cause) {
        // r must not be null, because its message is read before the result is stored.
        super(r.getMessage(), cause);
        result = r;
    }

    public iabException(int response, String message, Exception cause) {
        this(new iabResult(response, message), cause);
    }

    /**
     * Returns the iabResult of the failed IAB operation.
     * @return The Result object.
     */
    public iabResult getResult() {
        return result;
    }

}
