/*
 * Gives one account a single entry point to its mail connections. The constructor creates an
 * ImapConnection and an SmtpMailer for the account and saves the account as JSON in preferences
 * under its email address. refreshImap and refreshSmtp connect the matching side and return the
 * same account object, which connect may have updated along the way. The remaining methods pass
 * folder, message and flag operations through to the IMAP connection.
 */
package com.pelmezo.android.litecloud.smtp.account;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.imap.ImapConnection;
import com.pelmezo.android.litecloud.imap.SecurityMode;
import com.pelmezo.android.litecloud.imap.SmtpMailer;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class MailAccountBase implements SecurityMode, MailProviderConfig {

    @NonNull
    public final ImapConnection imap;
    @NonNull
    public final SmtpMailer smtp;
    /**
     * The same object handed to both connections, so changes they make, such as SmtpMailer's
     * enabled flag, show up here.
     */
    protected final BaseAccount account;

    public MailAccountBase(BaseAccount account) {
        this.imap = new ImapConnection(account);
        this.smtp = new SmtpMailer(account);
        this.account = account;

        // The account's email is the preferences key, so a later wrapper for the same address
        // overwrites the saved JSON.
        String key = this.account.email;

        final Gson gson = new Gson();
        String json;

        if (this.account == null) {
            JsonNull jsonNull = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            gson.toJson(jsonNull, writer);
            json = writer.toString();
        } else {
            // Passing the runtime class makes Gson serialize the subclass's fields too, not only
            // those declared in BaseAccount.
            json = gson.toJson(
                    this.account,
                    this.account.getClass()
            );
        }

        // apply() stores the value in memory at once and writes it to disk in the background.
        PreferenceStore.getPreferences().edit().putString(key, json).apply();
    }

    /**
     * Exceptions from connect propagate; on success the account is returned, possibly updated by
     * the connection.
     */
    public final BaseAccount refreshImap() throws Exception {
        imap.connect();
        return this.getAccount();
    }

    /**
     * SMTP connect may refresh OAuth tokens and marks the account enabled before the account is
     * returned.
     */
    public final BaseAccount refreshSmtp() throws Exception {
        smtp.connect();
        return this.getAccount();
    }

    /**
     * Not final, so subclasses can replace it; PopAccount overrides it.
     */
    public BaseAccount getAccount() {
        return this.account;
    }

    @NonNull
    private SmtpMailer getSmtp() {
        return smtp;
    }

    @NonNull
    private ImapConnection getImap() {
        return imap;
    }

    private boolean isImapConnected() {
        return imap.isConnected();
    }

    private boolean isSmtpConnected() {
        return smtp.isConnected();
    }

    /**
     * List all folders of this account.
     * @return List of all folders of this account.
     */
    private List<MailTimeFolder> listFolders() throws MessagingException {
        return imap.listFolders();
    }

    private List<MailTimeFolder> fetchFolders(Context context) throws MessagingException {
        return imap.syncFolders(context);
    }

    private Message getMessageById(long messageUid, String folderName) {
        return imap.getMessageByUid(messageUid, folderName);
    }

    private Message getMessageByIndex(int messageIndexInFolder, String folderName) {
        return imap.getMessageByIndex(messageIndexInFolder, folderName);
    }

    private List<MailTimeMessageMeta> fetchMessagesInFolder(
            String folderName) throws MessagingException, UnsupportedEncodingException {
        return imap.listMessages(folderName);
    }

    public final List<MailTimeMessageMeta> listMessages(String folderName, int startIndex,
                                                        int listLength, boolean includeMessageBody)
            throws MessagingException, UnsupportedEncodingException, InterruptedException {
        // Fetches listLength messages of the folder starting at startIndex; includeMessageBody
        // asks for bodies as well as metadata.
        return imap.fetchMessageRange(folderName, startIndex, listLength, includeMessageBody);
    }

    private int getFolderMessageCount(String folderName) throws MessagingException {
        // A folder the connection cannot find counts as 0 messages rather than raising an error.
        Folder folder = imap.getFolder(folderName);
        if (folder != null) {
            return folder.getMessageCount();
        } else {
            return 0;
        }
    }

    private void closeImap() {
        imap.disconnect();
    }

    private void closeSmtp() {
        smtp.disconnect();
    }

    private void updateMessageFlags(int uid, long flags, String folderName)
            throws MessagingException {
        // Passes the uid, flag bits and folder name to ImapConnection.setMessageSeen.
        imap.setMessageSeen(uid, flags, folderName);
    }
}
