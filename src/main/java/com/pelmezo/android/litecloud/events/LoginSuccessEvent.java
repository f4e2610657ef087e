/*
 * Carries the account of a successful login and on construction logs an Answers login event marked
 * successful, with the method set to the account's provider plus ":success".
 */
package com.pelmezo.android.litecloud.events;

import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class LoginSuccessEvent {
    public BaseAccount account;

    public LoginSuccessEvent(@NonNull BaseAccount account) {
        this.account = account;
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(account.provider + ":success")
                .putSuccess(true));
    }
}
