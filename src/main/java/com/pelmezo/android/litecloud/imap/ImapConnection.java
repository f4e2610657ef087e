/*
 * Wraps one mail account's IMAP session in JavaMail. connect builds a Session and Store from the
 * account's password or OAuth settings, and the other methods then open named folders on that
 * store to list folders, fetch message metadata or whole messages, change flags, and move or
 * delete messages. connect must run before any folder method, because store and defaultFolder are
 * null until then, and disconnect sets them back to null. Each method that reads or changes
 * messages or lists folders first checks isConnected, which also sends an IMAP ID to the 126 and
 * 163 providers. List fetches can hand the still-open folder to MessagingController.loadMessages,
 * and whole-message fetches save to the database.
 */
package com.pelmezo.android.litecloud.imap;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.ProviderNotSupportedException;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPSSLStore;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.util.MailSSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;

/**
 * Holds one connection per account; connect creates the store, default folder and session
 * together, and disconnect clears them together.
 */
public final class ImapConnection extends MailConnection {

    /**
     * Its settings drive connect, which casts it to PasswordAccount when authMethod is "password"
     * and to OauthAccount otherwise, so it must be the matching subclass.
     */
    protected BaseAccount account;

    /**
     * Null before connect and after disconnect; isConnected treats null as not connected, while
     * getFolder reads it directly.
     */
    @Nullable
    protected Store store;

    /**
     * Root of the folder tree, taken from the store at the end of connect; syncFolders and
     * listFolders list every folder beneath it.
     */
    @Nullable
    protected Folder defaultFolder;

    /**
     * The JavaMail session the store was created from; disconnect drops it along with the store.
     */
    @Nullable
    protected Session session;


    /**
     * Only stores the account; no network work happens until connect.
     */
    public ImapConnection(BaseAccount account) {


        this.account = account;


    }

    /**
     * Closes the store and then clears all three connection fields; if close throws, the exception
     * is logged and the fields keep their old values.
     */
    @Override
    public final void disconnect() {
        try {
            store.close();
            store = null;
            defaultFolder = null;
            session = null;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the JVM-wide DNS cache lifetime for both successful and failed lookups to zero seconds,
     * so each connect resolves the mail host again. Each property has its own try, so a failure on
     * the first still lets the second be set.
     */
    private static void disableDnsCache() {
        try {
            java.security.Security.setProperty("networkaddress.cache.ttl", "0");
        } catch (Exception e) {
            // DNS cache settings are best effort
        }
        try {
            java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
        } catch (Exception e) {
            // DNS cache settings are best effort
        }
    }

    /**
     * Key-value pairs sent to the server in the IMAP ID command by isConnected and
     * sendClientIdentity; the ImmutableMap cannot be changed after build.
     */
    Map<String, String> clientIdentity =
            ImmutableMap.<String, String>builder()
                    .put("name", "ExampleApp")
                    .put("version", "0.5.0")
                    .put("os", "Android")
                    .put("os-Version", "Android 4.0+")
                    .put("support-url", "support@app.example")
                    .put("vendor", "Example Vendor")
                    .build();

    /**
     * Password accounts choose a store protocol and TLS properties from imapSecurity. OAuth
     * accounts refresh an expired token first and then log in with XOAUTH2 over SSL. Either way,
     * the default folder is cached and the account is marked enabled at the end.
     */
    @Override
    public final void connect() throws Exception {
        // Runs before the host is resolved, so the zero cache lifetime applies to this connection.
        disableDnsCache();

        if (TextUtils.equals(account.authMethod, "password")) {

            // Local shadow of the field, typed as PasswordAccount for the login user and password;
            // the branches below read imapSecurity through this.account.
            final PasswordAccount account = (PasswordAccount) this.account;

            Properties properties = new Properties();
            // Applies to every password mode below and sets how many bytes JavaMail requests per
            // fetch chunk; 1638400 bytes is 1600 KiB.
            properties.put("mail.imap.fetchsize", 1638400);

            // SSL uses the imaps protocol, which opens a TLS connection from the start.
            if (this.account.imapSecurity == SSL) {
                session = Session.getInstance(properties, null);
                session.setDebug(MailTimeApplication.debug);
                store = session.getStore("imaps");
            } else if (this.account.imapSecurity == STARTTLS) {
                properties.put("mail.imap.auth", "true");
                properties.put("mail.imap.starttls.enable", "true");
                session = Session.getInstance(properties, null);
                session.setDebug(MailTimeApplication.debug);
                store = session.getStore("imap");
            } else if (this.account.imapSecurity == PLAIN) {
                session = Session.getInstance(properties, null);
                session.setDebug(MailTimeApplication.debug);
                store = session.getStore("imap");
            } else if (this.account.imapSecurity == SSL_TRUST_ALL) {
                properties.put("mail.imaps.ssl.trust", "*");
                session = Session.getInstance(properties, null);
                session.setDebug(MailTimeApplication.debug);
                store = session.getStore("imaps");
            } else if (this.account.imapSecurity == STARTTLS_TRUST_ALL) {
                properties.put("mail.imap.auth", "true");
                properties.put("mail.imap.starttls.enable", "true");
                MailSSLSocketFactory sf = new MailSSLSocketFactory();
                sf.setTrustAllHosts(true);
                properties.put("mail.imap.ssl.socketFactory", sf);
                session = Session.getInstance(properties, null);
                session.setDebug(MailTimeApplication.debug);
                store = session.getStore("imap");
            } else {
                session = Session.getDefaultInstance(properties, null);
                session.setDebug(MailTimeApplication.debug);
                store = session.getStore("imap");
            }

            // Host and port pass through ServiceFactory.mailHost and mailPort; the user and
            // password come from the PasswordAccount accessors.
            store.connect(ServiceFactory.mailHost(this.account.imapHost), ServiceFactory.mailPort(this.account.imapHost, this.account.imapPort),
                    account.getImapLoginUser(),
                    account.getImapLoginPassword());
        } else {


            // Any authMethod other than "password" is treated as OAuth, so the account must be an
            // OauthAccount or this cast throws ClassCastException.
            final OauthAccount account = (OauthAccount) this.account;


            // Seconds since the epoch, so issuedAt and expiresIn must also be in seconds for the
            // expiry check below.
            final long currentTime = System.currentTimeMillis() / 1000;

            // Refresh the OAuth token once it has expired
            final long a = account.issuedAt + account.expiresIn - currentTime;
            // Remaining token lifetime in seconds: issuedAt 1000, expiresIn 3600 and now 4700 give
            // -100, so the token is refreshed. A result of exactly 0 does not trigger a refresh.
            if (a < 0) {

                // Only Gmail and Outlook accounts can refresh; an expired token on any other OAuth
                // account type fails connect with ProviderNotSupportedException.
                if (this.account instanceof GmailAccount) {
                    final GmailAccount gmailAccount = (GmailAccount) this.account;
                    gmailAccount.refreshTokens(MailTimeApplication.getInstance().getApplicationContext());
                } else if (this.account instanceof OutlookAccount) {
                    final OutlookAccount outlookAccount = (OutlookAccount) this.account;
                    outlookAccount.refreshTokens(MailTimeApplication.getInstance().getApplicationContext());
                } else {
                    throw new ProviderNotSupportedException();
                }
            }


            // XOAUTH2 becomes the only mechanism and LOGIN and PLAIN are disabled, so the access
            // token passed as the password is sent as an OAuth token. ignorebodystructuresize
            // makes JavaMail fetch body parts without relying on the part sizes in the server's
            // BODYSTRUCTURE reply.
            Properties props = new Properties();
            props.put("mail.imap.ssl.enable", "true");
            props.put("mail.imap.auth.mechanisms", "XOAUTH2");
            props.put("mail.imap.auth.login.disable", "true");
            props.put("mail.imap.auth.plain.disable", "true");
            props.put("mail.imap.ignorebodystructuresize", "true");

            session = Session.getInstance(props);
            session.setDebug(MailTimeApplication.debug);

            store = session.getStore("imap");

            // Logs in with the email address and the account's accessToken as read at this point,
            // after any refresh above.
            store.connect(ServiceFactory.mailHost(this.account.imapHost), ServiceFactory.mailPort(this.account.imapHost, this.account.imapPort), account.email, account.accessToken);
        }

        // Caches the default folder for the folder-listing methods and marks the account enabled
        // once a store exists.
        if (store != null) {
            defaultFolder = store.getDefaultFolder();
            this.account.setEnabled(true);
        } else {
            this.account.setEnabled(false);
        }
    }

    /**
     * True only when the store exists and reports itself connected. For providers "126" and "163"
     * it also sends the client identity on every call; an ID failure is only logged and never
     * turns the result to false.
     */
    @Override
    public final boolean isConnected() {

        if (store != null) {
            if (store.isConnected()) {
                final String domain = account.provider;
                // 126 and 163 servers get the client identity via the IMAP ID command
                if ((domain.equalsIgnoreCase("126") || domain.equalsIgnoreCase("163"))) {
                    IMAPStore stor = (IMAPStore) store;
                    try {
                        stor.id(clientIdentity);
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Sends the same ID as isConnected, but casts the store to IMAPSSLStore, so it requires a
     * store opened with the imaps protocol.
     */
    private void sendClientIdentity() {
        final String domain = account.provider;
        if ((domain.equalsIgnoreCase("126") || domain.equalsIgnoreCase("163"))) {
            IMAPSSLStore stor = (IMAPSSLStore) store;
            try {
                stor.id(clientIdentity);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the folder handle without opening it or checking the connection; a
     * MessagingException yields null.
     */
    @Nullable
    public final Folder getFolder(String folder) {
        try {
            return store.getFolder(folder);
        } catch (MessagingException e) {
            // returns null when the folder cannot be resolved
        }
        return null;
    }

    /**
     * Fetches metadata for every message in the folder; when not connected, an empty list comes
     * back.
     */
    @NonNull
    public final List<MailTimeMessageMeta> listMessages(String folder) throws MessagingException, UnsupportedEncodingException {

        final List<MailTimeMessageMeta> list = new ArrayList<>();

        if (isConnected()) {
            final Folder folder1 = store.getFolder(folder);
            // Read-only access suffices for fetching.
            folder1.open(Folder.READ_ONLY);
            final Message[] messages = folder1.getMessages();

            // Requests envelope, flags, UID and the References and Message-ID headers for all
            // messages in one batch, instead of JavaMail loading them per message on first access.
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            fp.add(FetchProfile.Item.FLAGS);
            fp.add(UIDFolder.FetchProfileItem.UID);
            fp.add("References");
            fp.add("Message-ID");
            folder1.fetch(messages, fp);

            // Parallel to list: the same index holds the raw Message and its MailTimeMessageMeta,
            // and loadMessages receives both lists together.
            final List<Message> list1 = new ArrayList<>();

            for (int i = 0; i < messages.length; i++) {
                list.add(new MailTimeMessageMeta(messages[i], (IMAPFolder) folder1, account));
                list1.add(messages[i]);
            }

            // The folder is not closed here; it is handed to the controller still open, with both
            // lists.
            MessagingController messagingController = MessagingController.getInstance(MailTimeApplication.getInstance().getApplicationContext());
            messagingController.loadMessages(folder1, list1, list);
        }

        return list;
    }

    /**
     * Fetches metadata for message numbers startIndex to endIndex, both inclusive and 1-based as
     * in JavaMail. When the range runs past the folder, it returns the last endIndex - startIndex
     * + 1 messages instead, or all of them if the folder is smaller.
     */
    @NonNull
    public final List<MailTimeMessageMeta> fetchMessageRange(final String folderName, int startIndex, int endIndex, boolean load) throws MessagingException, UnsupportedEncodingException, InterruptedException {

        final List<MailTimeMessageMeta> list = new ArrayList<>();

        if (isConnected()) {
            final Folder folder = store.getFolder(folderName);
            folder.open(Folder.READ_ONLY);

            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            fp.add(FetchProfile.Item.FLAGS);
            fp.add(UIDFolder.FetchProfileItem.UID);
            fp.add("References");
            fp.add("Message-ID");

            final List<Message> list1 = new ArrayList<>();

            try {
                final Message[] messages = folder.getMessages(startIndex, endIndex);
                folder.fetch(messages, fp);
                for (int i = 0; i < messages.length; i++) {
                    list.add(new MailTimeMessageMeta(messages[i], (IMAPFolder) folder, account));
                    list1.add(messages[i]);
                }
            } catch (IndexOutOfBoundsException e) {
                // Range exceeds the folder: fetch the last messages instead
                final int messageCount = folder.getMessageCount();
                // Start of a window that ends at the newest message. With startIndex 101, endIndex
                // 150 and 120 messages it is 120 - 49 = 71, giving messages 71 to 120. A result of
                // 0 or less is raised to 1, the first message number.
                int emergencyFetchIndex = messageCount - (endIndex - startIndex);
                if (emergencyFetchIndex <= 0) {
                    emergencyFetchIndex = 1;
                }
                final Message[] messages = folder.getMessages(emergencyFetchIndex, messageCount);
                folder.fetch(messages, fp);

                // Count the caller asked for, both ends included: 50 in the example above, cut
                // down to 30 if the folder holds only 30 messages.
                int differenceFound = (endIndex - startIndex) + 1;

                if (differenceFound > messages.length) {
                    differenceFound = messages.length;
                }

                // Keeps the newest differenceFound messages of the fetched window; with 50 fetched
                // and 50 wanted, the loop starts at index 0.
                for (int i = messages.length - differenceFound; i < messages.length; i++) {
                    list.add(new MailTimeMessageMeta(messages[i], (IMAPFolder) folder, account));
                    list1.add(messages[i]);
                }

            }

            // With load, the open folder goes to the controller as in listMessages; without it,
            // the folder is closed here.
            if (load) {
                MessagingController messagingController = MessagingController.getInstance(MailTimeApplication.getInstance().getApplicationContext());
                messagingController.loadMessages(folder, list1, list);
            } else {
                folder.close(true);
            }

        }

        return list;
    }

    /**
     * Same flow as fetchMessageRange, but selects by UID, inclusive at both ends. A
     * MessagingException closes the folder before it is rethrown. An UnsupportedEncodingException
     * while building the meta objects is only logged, and the messages added so far are still
     * returned or loaded.
     */
    @NonNull
    public final List<MailTimeMessageMeta> fetchMessagesByUidRange(final String folderName, long startUid, long endUid, boolean load) throws MessagingException {

        final List<MailTimeMessageMeta> list = new ArrayList<>();

        if (isConnected()) {
            final Folder folder = store.getFolder(folderName);
            folder.open(Folder.READ_ONLY);

            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            fp.add(FetchProfile.Item.FLAGS);
            fp.add(UIDFolder.FetchProfileItem.UID);
            fp.add("References");
            fp.add("Message-ID");

            final List<Message> list1 = new ArrayList<>();

            try {
                final Message[] messages = ((UIDFolder) folder).getMessagesByUID(startUid, endUid);
                folder.fetch(messages, fp);
                for (int i = 0; i < messages.length; i++) {
                    list.add(new MailTimeMessageMeta(messages[i], (IMAPFolder) folder, account));
                    list1.add(messages[i]);
                }
            } catch (MessagingException e) {
                if (folder.isOpen()) {
                    folder.close(false);
                }
                throw e;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (load) {
                MessagingController messagingController = MessagingController.getInstance(MailTimeApplication.getInstance().getApplicationContext());
                messagingController.loadMessages(folder, list1, list);
            } else {
                if (folder.isOpen()) {
                    folder.close(false);
                }
            }

        }

        return list;
    }

    /**
     * Loads one message by UID, wraps it with its metadata into a CompleteMailTimeMessage, and
     * saves that to the database before closing the folder. Returns null when not connected, when
     * no message has that UID, or when a caught exception occurs before the object is built; those
     * exceptions are only logged.
     */
    @Nullable
    public final CompleteMailTimeMessage fetchCompleteMessageByUid(long uid, String folderName, Context context) {

        CompleteMailTimeMessage message = null;

        if (isConnected()) {
            try {
                final Folder folder = store.getFolder(folderName);
                folder.open(Folder.READ_ONLY);
                final Message message1 = ((IMAPFolder) folder).getMessageByUID(uid);

                if (message1 != null) {
                    message = new CompleteMailTimeMessage(
                            new MailTimeMessageMeta(
                                    message1,
                                    (IMAPFolder) folder,
                                    account),
                            message1
                    );

                    message.saveToDatabase(context);

                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                } else {
                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                }

            } catch (MessagingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        return message;
    }

    /**
     * Builds metadata for one message by 1-based number and closes the folder afterwards. An index
     * past the end falls back to the newest message, numbered getMessageCount(): index 500 in a
     * folder of 120 returns message 120. MessagingException and UnsupportedEncodingException
     * propagate to the caller, while IllegalStateException is logged and leaves the result null.
     */
    public final MailTimeMessageMeta fetchMessageMeta(int index, String folderName) throws MessagingException, UnsupportedEncodingException {

        MailTimeMessageMeta meta = null;

        if (isConnected()) {
            final Folder folder = store.getFolder(folderName);
            folder.open(Folder.READ_ONLY);
            try {
                final Message message1 = folder.getMessage(index);
                if (message1 != null) {
                    meta = new MailTimeMessageMeta(
                            message1,
                            (IMAPFolder) folder,
                            account);

                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                } else {
                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                final Message message1 = folder.getMessage(folder.getMessageCount());
                if (message1 != null) {
                    meta = new MailTimeMessageMeta(
                            message1,
                            (IMAPFolder) folder,
                            account);

                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                } else {
                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        return meta;
    }

    /**
     * Index-based variant of fetchCompleteMessageByUid with the same save-then-close steps. Unlike
     * fetchMessageMeta, it has no fallback, so an index past the end throws
     * IndexOutOfBoundsException to the caller.
     */
    @Nullable
    private CompleteMailTimeMessage fetchCompleteMessageByIndex(int index, String folderName, Context context) {

        CompleteMailTimeMessage message = null;

        if (isConnected()) {
            try {
                final Folder folder = store.getFolder(folderName);
                folder.open(Folder.READ_ONLY);
                final Message message1 = folder.getMessage(index);

                if (message1 != null) {
                    message = new CompleteMailTimeMessage(
                            new MailTimeMessageMeta(
                                    message1,
                                    (IMAPFolder) folder,
                                    account),
                            message1
                    );

                    message.saveToDatabase(context);

                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                } else {
                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                }

            } catch (MessagingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        return message;
    }

    /**
     * Returns the raw JavaMail message without wrapping or saving it. The folder is left open,
     * since JavaMail loads a message's content only through an open folder. Null means not
     * connected, no such UID, or a logged MessagingException.
     */
    @Nullable
    public final Message getMessageByUid(long uId, String folderName) {

        Message message = null;

        if (isConnected()) {
            try {
                final Folder folder = store.getFolder(folderName);
                folder.open(Folder.READ_ONLY);
                final Message emailMessage = ((IMAPFolder) folder).getMessageByUID(uId);
                if (emailMessage != null) {
                    message = emailMessage;
                }

            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    /**
     * Same as getMessageByUid, but by 1-based message number; an index outside the folder throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    @Nullable
    public final Message getMessageByIndex(int index, String folderName) {

        Message message = null;
        if (isConnected()) {
            try {
                final Folder folder = store.getFolder(folderName);
                folder.open(Folder.READ_ONLY);
                final Message emailMessage = folder.getMessage(index);
                if (emailMessage != null) {
                    message = emailMessage;
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    /**
     * Lists folders at every depth under the default folder via the "*" pattern and skips those
     * the server marks \Noselect, since they hold no messages that can be opened. Each remaining
     * folder is saved to the database as it is found and then added to the returned list.
     */
    @NonNull
    public final List<MailTimeFolder> syncFolders(Context context) throws MessagingException {
        final List<MailTimeFolder> folders = new ArrayList<>();

        if (isConnected()) {

            final Folder[] lf = defaultFolder.list("*");

            Folder mailFolder;



            for (Folder f : lf) {
                mailFolder = f;

                final String[] attributes = ((IMAPFolder) mailFolder).getAttributes();

                boolean noselect = false;


                // The loop goes on after a match; a single \Noselect attribute is enough to skip
                // the folder.
                for (String attribute : attributes) {
                    if (TextUtils.equals("\\Noselect", attribute)) {
                        noselect = true;
                    }
                }

                if (!noselect) {

                    final MailTimeFolder folder = new MailTimeFolder(mailFolder, account.email);
                    MailTimeDatabaseHelper.getInstance(context).saveFolder(folder);

                    folders.add(folder);
                }
            }
        }
        return folders;
    }

    /**
     * Same listing and \Noselect filter as syncFolders, but nothing is written to the database.
     */
    @NonNull
    public final List<MailTimeFolder> listFolders() throws MessagingException {

        final List<MailTimeFolder> folders = new ArrayList<>();

        if (isConnected()) {

            final Folder[] lf = defaultFolder.list("*");

            Folder mailFolder;


            for (Folder f : lf) {
                mailFolder = f;

                final String[] attributes = ((IMAPFolder) mailFolder).getAttributes();

                boolean noselect = false;


                for (String attribute : attributes) {
                    if (TextUtils.equals("\\Noselect", attribute)) {
                        noselect = true;
                    }
                }
                if (!noselect) {
                    folders.add(new MailTimeFolder(mailFolder, account.email));
                }
            }
        }

        return folders;
    }

    /**
     * Sets the \Seen flag when isSeen is 1 and clears it for any other value, such as 0. The
     * folder is opened read-write so the flag can change, then closed without expunge. Errors
     * inside are logged rather than thrown.
     */
    public final void setMessageSeen(int isSeen, long uId, String folderName) throws MessagingException {
        if (isConnected()) {
            try {
                final Folder folder = store.getFolder(folderName);
                folder.open(Folder.READ_WRITE);
                final Message message = ((IMAPFolder) folder).getMessageByUID(uId);

                if (message != null) {
                    if (isSeen == 1) {
                        message.setFlag(Flags.Flag.SEEN, true);
                    } else {
                        message.setFlag(Flags.Flag.SEEN, false);
                    }
                }
                folder.close(false);
            } catch (MessagingException | IllegalStateException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Moves by copying: the message is appended to the target, flagged deleted in the source, and
     * the source is closed with expunge so it disappears there. callback.onComplete runs only
     * after a successful move; a missing UID closes both folders without a callback, and a
     * MessagingException is only logged.
     */
    public final void moveMessage(String targetFolderName, String sourceFolderName, long uId, @NonNull OperationCallback callback) {
        if (isConnected()) {
            try {
                final Folder targetFolder = store.getFolder(targetFolderName);
                final IMAPFolder sourceFolder = (IMAPFolder) store.getFolder(sourceFolderName);
                // Both folders need read-write access: the target for the append and the source
                // for setting \Deleted.
                targetFolder.open(Folder.READ_WRITE);
                sourceFolder.open(Folder.READ_WRITE);
                final Message message = sourceFolder.getMessageByUID(uId);

                if (message != null) {
                    targetFolder.appendMessages(new Message[]{message});
                    message.setFlag(Flags.Flag.DELETED, true);
                    // expunge, or the moved message stays in its old folder and syncs back in
                    sourceFolder.close(true);
                    targetFolder.close(false);
                    callback.onComplete();
                } else {
                    targetFolder.close(false);
                    sourceFolder.close(false);
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no trash folder, or when deleting from the trash itself, the message is only flagged
     * deleted and then expunged, which removes it for good. Otherwise a copy is appended to the
     * trash first. onComplete runs only when the UID was found and no exception occurred.
     */
    public final void deleteMessage(String folderName, long uId, @NonNull OperationCallback callback) {
        if (isConnected()) {
            try {
                final IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(Folder.READ_WRITE);
                final Message message = folder.getMessageByUID(uId);

                if (message != null) {
                    MailTimeFolder trashIfExists = account.getTrashFolder();
                    if (trashIfExists == null) {
                        message.setFlag(Flags.Flag.DELETED, true);
                    } else {

                        // Compares full folder names, so folderName must be a full name for a
                        // delete inside the trash to be recognised.
                        if (TextUtils.equals(folderName, trashIfExists.fullName)) {
                            message.setFlag(Flags.Flag.DELETED, true);
                        } else {
                            final Folder trash = store.getFolder(account.getTrashFolder().fullName);
                            trash.open(Folder.READ_WRITE);
                            trash.appendMessages(new Message[]{message});
                            trash.close(false);
                            message.setFlag(Flags.Flag.DELETED, true);
                        }
                    }
                    // expunge, or the deleted message stays on the server and syncs back in
                    folder.close(true);

                    callback.onComplete();
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }


}
