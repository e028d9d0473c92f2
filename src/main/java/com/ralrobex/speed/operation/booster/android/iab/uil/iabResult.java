/*
 * Immutable pair of a response code and a message. isSuccess looks only at the code, so the
 * message never changes the outcome.
 */
package com.ralrobex.speed.operation.booster.android.iab.uil;

/**
 * The outcome of a billing operation: a store response code (0 = success) and its message.
 */
public class iabResult {
    private final int response;
    private final String message;

    public iabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
