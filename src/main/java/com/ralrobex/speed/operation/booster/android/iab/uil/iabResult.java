package com.ralrobex.speed.operation.booster.android.iab.uil;

public class iabResult {
    private final int response;
    private final String message;

    public iabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
