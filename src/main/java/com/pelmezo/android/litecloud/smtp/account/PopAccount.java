/*
 * Wraps an OutlookAccount in MailAccountBase. Its getAccount override returns the same stored
 * account as the base version.
 */
package com.pelmezo.android.litecloud.smtp.account;

import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;

public final class PopAccount extends MailAccountBase {

    public PopAccount(OutlookAccount account) {
        super(account);

    }

    @Override
    public final BaseAccount getAccount() {
        return this.account;
    }
}
