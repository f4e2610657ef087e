/*
 * Contract for a mail connection: connect, disconnect and connected check, plus SecurityMode and
 * MailConstants values.
 */
package com.pelmezo.android.litecloud.imap;

public abstract class MailConnection implements SecurityMode, MailConstants {
    public abstract void disconnect();

    public abstract void connect() throws Exception;

    public abstract boolean isConnected();
}
