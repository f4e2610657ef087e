package com.pelmezo.android.litecloud.localmodel.account;

import java.io.UnsupportedEncodingException;

/**
 * A password account on servers the user names, with their own user names and passwords for IMAP
 * and SMTP; an empty one falls back to the email or the account password.
 */
public final class CustomAccount extends PasswordAccount {

    public CustomAccount(String email, String name, String provider, String password,
                         String imapHost, String imapUsername, String imapPassword, int imapPort, int imapSecurity,
                         String smtpHost, String smtpUsername, String smtpPassword, int smtpPort, int smtpSecurity,
                         int defaultAvatarId) throws UnsupportedEncodingException {
        super(email, name, provider, password, null, defaultAvatarId, imapHost, smtpHost,
                imapSecurity, smtpSecurity, imapPort, smtpPort);
        this.imapUsername = imapUsername;
        this.imapPassword = imapPassword;
        this.smtpUsername = smtpUsername;
        this.smtpPassword = smtpPassword;
    }
}
