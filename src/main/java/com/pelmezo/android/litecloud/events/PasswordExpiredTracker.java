/*
 * Constructing this records a "pwd_expired" custom event in Answers with the account's email
 * attribute, and keeps the account. The account must be non-null because its email is read during
 * construction.
 */
package com.pelmezo.android.litecloud.events;

import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class PasswordExpiredTracker {
    public BaseAccount account;

    public PasswordExpiredTracker(@NonNull BaseAccount account) {
        this.account = account;

        CustomEvent passwordExpiredEvent = new CustomEvent("pwd_expired");
        passwordExpiredEvent.putCustomAttribute("email", account.email);
        Answers.getInstance().logCustom(passwordExpiredEvent);
    }

    private BaseAccount getAccount() {
        return account;
    }
}
