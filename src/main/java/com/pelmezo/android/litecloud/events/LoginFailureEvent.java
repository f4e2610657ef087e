/*
 * Carries a failed login's account and reason, and on construction logs an Answers login event
 * marked unsuccessful, with the method set to the account's provider plus ":failed" and the reason
 * as a custom attribute.
 */
package com.pelmezo.android.litecloud.events;

import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class LoginFailureEvent {
    public BaseAccount account;
    public String reason;

    public LoginFailureEvent(@NonNull BaseAccount account, String reason) {
        this.account = account;
        this.reason = reason;
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(account.provider + ":failed")
                .putCustomAttribute("reason", this.reason)
                .putSuccess(false));
    }
}
