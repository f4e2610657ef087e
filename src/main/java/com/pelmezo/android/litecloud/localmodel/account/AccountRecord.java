package com.pelmezo.android.litecloud.localmodel.account;

/**
 * The IMAP and SMTP settings of one account as the server settings screen edits them. The ports
 * are kept as the text the screen shows.
 */
public final class AccountRecord {
    public String email;
    public String imapHost;
    public String imapUsername;
    public String imapPassword;
    public String imapPort;
    public int imapSecurity;
    public String smtpHost;
    public String smtpUsername;
    public String smtpPassword;
    public String smtpPort;
    public int smtpSecurity;

    public AccountRecord(String email, String imapHost, String imapUsername, String imapPassword,
                         String imapPort, int imapSecurity, String smtpHost, String smtpUsername,
                         String smtpPassword, String smtpPort, int smtpSecurity) {
        this.email = email;
        this.imapHost = imapHost;
        this.imapUsername = imapUsername;
        this.imapPassword = imapPassword;
        this.imapPort = imapPort;
        this.imapSecurity = imapSecurity;
        this.smtpHost = smtpHost;
        this.smtpUsername = smtpUsername;
        this.smtpPassword = smtpPassword;
        this.smtpPort = smtpPort;
        this.smtpSecurity = smtpSecurity;
    }
}
