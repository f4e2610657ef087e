package com.pelmezo.android.litecloud.imap;

public abstract class MailConnection implements SecurityMode, MailConstants {
    public abstract void refreshSmtp();

    public abstract void refreshImap() throws Exception;

    public abstract boolean getAccount();
}
