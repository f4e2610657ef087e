package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' LoginEvent (com.crashlytics.android.answers, not served by any reachable
 * registry): a login with its method and outcome.
 */
public class LoginEvent extends AnswersEvent<LoginEvent> {
    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "{type:\"login\", method:\"" + method + "\", success:" + success
                + ", customAttributes:" + attributes + "}";
    }
}
