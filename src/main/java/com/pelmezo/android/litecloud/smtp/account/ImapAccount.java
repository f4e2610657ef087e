/*
 * Wraps a GmailAccount in MailAccountBase without adding any behavior of its own.
 */
package com.pelmezo.android.litecloud.smtp.account;

import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;

public final class ImapAccount extends MailAccountBase {

    public ImapAccount(GmailAccount account) {
        super(account);

    }

}
