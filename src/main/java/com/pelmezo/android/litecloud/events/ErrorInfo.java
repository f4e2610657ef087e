/*
 * Pairs an integer error code with a message in public, mutable fields; the two private getters
 * only return those fields.
 */
package com.pelmezo.android.litecloud.events;

public final class ErrorInfo {
    public int code;
    public String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private int getCode() {
        return code;
    }

    private String getMessage() {
        return message;
    }
}
