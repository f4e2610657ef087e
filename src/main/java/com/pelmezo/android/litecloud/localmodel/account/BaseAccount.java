package com.pelmezo.android.litecloud.localmodel.account;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * A mail account as stored in the accounts table. The server fields are the IMAP and SMTP
 * settings the connections use; security codes are those of SecurityMode (0 to 4).
 */
public abstract class BaseAccount {
    public String email;
    public String name;
    public String provider;
    /** "password" or "oauth". */
    public String authMethod;
    public String avatar;
    public String gcmToken;
    /** Context.IO user id and webhook id. */
    public String accountId;
    public String webHookId;
    public int defaultAvatarId;
    /** Folders keyed by full name. */
    public Map<String, MailTimeFolder> folders;
    public String imapHost;
    public String smtpHost;
    public int imapPort;
    public int smtpPort;
    public int imapSecurity;
    public int smtpSecurity;
    /** Largest attachment total in MB, by provider; 20 for providers with no entry. */
    public final int attachmentSizeLimit;
    private boolean enabled;

    /**
     * UnsupportedEncodingException is part of the account constructors' contract: their callers
     * catch or declare it.
     */
    protected BaseAccount(String email, String name, String provider, String authMethod,
                          Map<String, MailTimeFolder> folders, int defaultAvatarId,
                          String imapHost, String smtpHost, int imapSecurity, int smtpSecurity,
                          int imapPort, int smtpPort) throws UnsupportedEncodingException {
        this.email = email;
        this.name = name;
        this.provider = provider;
        this.authMethod = authMethod;
        this.folders = folders;
        this.defaultAvatarId = defaultAvatarId;
        this.imapHost = imapHost;
        this.smtpHost = smtpHost;
        this.imapSecurity = imapSecurity;
        this.smtpSecurity = smtpSecurity;
        this.imapPort = imapPort;
        this.smtpPort = smtpPort;
        Integer limit = MailProviderConfig.MAX_CONNECTIONS_BY_PROVIDER.get(provider);
        this.attachmentSizeLimit = limit != null ? limit : 20;
    }

    /**
     * The owner as a contact of their own account, or null when the name cannot be decoded.
     */
    @Nullable
    public final MailTimeContact toContact() {
        try {
            return new MailTimeContact(name, email, email, 0, 0, 0, defaultAvatarId,
                    !TextUtils.isEmpty(avatar), avatar);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Set once a connection to the account's server has been opened.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Password accounts are served by the legacy push backend, OAuth accounts by the current one.
     */
    public final boolean isLegacyProvider() {
        return TextUtils.equals(authMethod, "password");
    }

    @Nullable
    public final MailTimeFolder getInboxFolder() {
        return findFolder("INBOX");
    }

    @Nullable
    public final MailTimeFolder getSentFolder() {
        return findFolder("SENT");
    }

    /**
     * The folder a new thread opens in: the sent folder, or the inbox when the account has none.
     */
    @Nullable
    public final MailTimeFolder getSentOrInboxFolder() {
        MailTimeFolder sent = getSentFolder();
        return sent != null ? sent : getInboxFolder();
    }

    @Nullable
    public final MailTimeFolder getArchiveFolder() {
        return findFolder("ARCHIVE");
    }

    @Nullable
    public final MailTimeFolder getTrashFolder() {
        return findFolder("TRASH");
    }

    /**
     * The local folder of the app's own conversations.
     */
    @Nullable
    public final MailTimeFolder getMailTimeFolder() {
        return findFolder("MAILTIME");
    }

    /**
     * Tries the provider's names for the category (MailProviderConfig.FOLDER_NAMES_BY_PROVIDER)
     * in their order, then a folder whose full name is the category itself, ignoring case: "Sent",
     * "INBOX", or the local "SENT" that the first sync adds when the server has none.
     */
    @Nullable
    private MailTimeFolder findFolder(String category) {
        Map<String, List<String>> providerNames = MailProviderConfig.FOLDER_NAMES_BY_PROVIDER.get(provider);
        if (providerNames != null && providerNames.containsKey(category)) {
            for (String fullName : providerNames.get(category)) {
                if (folders.containsKey(fullName)) return folders.get(fullName);
            }
        }
        for (MailTimeFolder folder : folders.values()) {
            if (folder.fullName.equalsIgnoreCase(category)) return folder;
        }
        return null;
    }
}
