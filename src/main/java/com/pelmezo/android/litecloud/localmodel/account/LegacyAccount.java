package com.pelmezo.android.litecloud.localmodel.account;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * An accounts row as the settings screens show and edit it. notification is the notification
 * filter (a NotificationFilter name). settings holds the server settings when they were loaded.
 */
public final class LegacyAccount extends BaseAccount {
    public String accountDefault;
    public String notification;
    public String signature;
    public AccountRecord settings;

    public LegacyAccount(String authMethod, String email, String name, String provider,
                         Map<String, MailTimeFolder> folders, String avatar, String accountDefault,
                         String notification, String signature, int defaultAvatarId,
                         String imapHost, String smtpHost, int imapSecurity, int smtpSecurity,
                         int imapPort, int smtpPort) throws UnsupportedEncodingException {
        super(email, name, provider, authMethod, folders, defaultAvatarId, imapHost, smtpHost,
                imapSecurity, smtpSecurity, imapPort, smtpPort);
        this.avatar = avatar;
        this.accountDefault = accountDefault;
        this.notification = notification;
        this.signature = signature;
    }
}
