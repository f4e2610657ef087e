package com.pelmezo.android.litecloud.localmodel.account;

import android.text.TextUtils;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * An account that signs in with a password. ImapConnection logs in with getImapLoginUser() /
 * getImapLoginPassword(), SmtpMailer with getSmtpLoginUser() / getSmtpLoginPassword(), and the
 * database stores getImapLoginPassword() as the password. Without server credentials of their own
 * (see CustomAccount), both servers take the email and the password.
 */
public class PasswordAccount extends BaseAccount {
    final String password;
    String imapUsername;
    String imapPassword;
    String smtpUsername;
    String smtpPassword;

    public PasswordAccount(String email, String name, String provider, String password,
                           Map<String, MailTimeFolder> folders, int defaultAvatarId,
                           String imapHost, String smtpHost, int imapSecurity, int smtpSecurity,
                           int imapPort, int smtpPort) throws UnsupportedEncodingException {
        super(email, name, provider, "password", folders, defaultAvatarId, imapHost, smtpHost,
                imapSecurity, smtpSecurity, imapPort, smtpPort);
        this.password = password;
    }

    /**
     * The IMAP password.
     */
    public final String getImapLoginPassword() {
        return TextUtils.isEmpty(imapPassword) ? password : imapPassword;
    }

    /**
     * The IMAP user name.
     */
    public final String getImapLoginUser() {
        return TextUtils.isEmpty(imapUsername) ? email : imapUsername;
    }

    /**
     * The SMTP user name.
     */
    public final String getSmtpLoginUser() {
        return TextUtils.isEmpty(smtpUsername) ? email : smtpUsername;
    }

    /**
     * The SMTP password.
     */
    public final String getSmtpLoginPassword() {
        return TextUtils.isEmpty(smtpPassword) ? password : smtpPassword;
    }

    /**
     * The IMAP user name given for this account, if any.
     */
    public final String getImapUsername() {
        return imapUsername;
    }

    public final String getSmtpUsername() {
        return smtpUsername;
    }

    public final String getSmtpPassword() {
        return smtpPassword;
    }
}
