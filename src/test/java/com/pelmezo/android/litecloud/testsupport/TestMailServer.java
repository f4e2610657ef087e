package com.pelmezo.android.litecloud.testsupport;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelmezo.android.litecloud.localmodel.account.CustomAccount;

import java.util.Date;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * GreenMail IMAP and SMTP on 127.0.0.1 with dynamic ports, users on it, accounts of the custom
 * IMAP login (security 4, plain) pointing at it, and mail put into its folders over IMAP with the
 * app's javax.mail.
 */
public final class TestMailServer {

    public static final int PLAIN = 4;
    public static final String HOST = "127.0.0.1";

    public final GreenMail greenMail;

    public TestMailServer() {
        greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(0, HOST, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(0, HOST, ServerSetup.PROTOCOL_IMAP)});
        greenMail.start();
    }

    public void stop() {
        greenMail.stop();
    }

    public int imapPort() {
        return greenMail.getImap().getPort();
    }

    public int smtpPort() {
        return greenMail.getSmtp().getPort();
    }

    /** Creates the user (login = email) on the server. */
    public void addUser(String email, String password) {
        greenMail.setUser(email, email, password);
    }

    /** An account as IMAPLoginActivity builds it, logging in with the given password. */
    public CustomAccount account(String email, String password) throws Exception {
        return new CustomAccount(email, "Test User", "custom_imap", password,
                HOST, email, password, imapPort(), PLAIN,
                HOST, email, password, smtpPort(), PLAIN, 1);
    }

    /** The server side of a mailbox, over IMAP. Close it after use. */
    public Store openStore(String email, String password) throws MessagingException {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect(HOST, imapPort(), email, password);
        return store;
    }

    /** A text/plain message with the given headers; references may be null. */
    public static MimeMessage message(String from, String to, String subject, String body,
                                      String messageId, String references, Date date) throws MessagingException {
        MimeMessage message = new FixedIdMessage(messageId);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);
        message.setText(body);
        message.setSentDate(date);
        if (references != null) message.setHeader("References", references);
        message.saveChanges();
        return message;
    }

    /** Appends messages to folder (created when missing) of the mailbox, seen or not. */
    public void append(String email, String password, String folderName, boolean seen,
                       MimeMessage... messages) throws MessagingException {
        Store store = openStore(email, password);
        try {
            Folder folder = store.getFolder(folderName);
            if (!folder.exists()) folder.create(Folder.HOLDS_MESSAGES);
            if (seen) {
                for (MimeMessage m : messages) m.setFlag(Flags.Flag.SEEN, true);
            }
            folder.appendMessages(messages);
        } finally {
            store.close();
        }
    }

    /** Creates empty folders in the mailbox. */
    public void createFolders(String email, String password, String... folderNames) throws MessagingException {
        Store store = openStore(email, password);
        try {
            for (String name : folderNames) {
                Folder folder = store.getFolder(name);
                if (!folder.exists()) folder.create(Folder.HOLDS_MESSAGES);
            }
        } finally {
            store.close();
        }
    }

    /** Number of messages in a server folder, 0 when it does not exist. */
    public int count(String email, String password, String folderName) throws MessagingException {
        Store store = openStore(email, password);
        try {
            Folder folder = store.getFolder(folderName);
            return folder.exists() ? folder.getMessageCount() : 0;
        } finally {
            store.close();
        }
    }

    private static final class FixedIdMessage extends MimeMessage {
        private final String id;

        FixedIdMessage(String id) {
            super(Session.getInstance(new Properties()));
            this.id = id;
        }

        @Override
        protected void updateMessageID() throws MessagingException {
            setHeader("Message-ID", id);
        }
    }
}
