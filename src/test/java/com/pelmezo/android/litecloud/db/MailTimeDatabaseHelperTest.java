/*
 * Each test writes rows through the TestDb helpers and the db instance from DatabaseTestBase, then
 * reads them back through the same queries that the app's lists and screens use. The threading
 * test depends on MessageSync.assignThreads running after each save with the folder the message
 * was saved to. The account test writes settings one way and reads them back two ways, as the
 * settings screen and the mail engine do. The search and contact tests mix several owners or
 * recipients in one folder, so the queries must filter them out.
 */
package com.pelmezo.android.litecloud.db;

import com.pelmezo.android.litecloud.loader.MessageSync;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageFolderPair;
import com.pelmezo.android.litecloud.localmodel.account.AccountRecord;
import com.pelmezo.android.litecloud.localmodel.account.CustomAccount;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.testsupport.DatabaseTestBase;
import com.pelmezo.android.litecloud.testsupport.TestDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The local store's rules that sync, the thread lists, server settings and search rest on. */
public class MailTimeDatabaseHelperTest extends DatabaseTestBase {
    private static final String ME = "me@example.test";
    /**
     * BOB and CAROL are in display-name form, as they would appear in a header, while ME is the
     * bare address that names the account owner.
     */
    private static final String BOB = "Bob <bob@example.test>";
    private static final String CAROL = "Carol <carol@example.test>";

    @Test
    public void threadThatGainsAReplyInSentIsListedInSent() throws Exception {
        TestDb.folder(db, ME, "INBOX");
        TestDb.folder(db, ME, "Sent", "\\Sent");
        MailTimeMessageMeta first = TestDb.message(db, ME, "<1@example.test>", "1,INBOX;", BOB, "Me <" + ME + ">", 1000L, "Lunch");
        db.saveMessage(first, "INBOX");
        MessageSync.assignThreads(Collections.singletonMap(first.mMessageId, first), RuntimeEnvironment.getApplication(), ME, "INBOX");

        MailTimeMessageMeta reply = TestDb.message(db, ME, "<2@example.test>", "5,Sent;", "Me <" + ME + ">", BOB, 2000L, "Lunch");
        db.saveMessage(reply, "Sent");
        MessageSync.assignThreads(Collections.singletonMap(reply.mMessageId, reply), RuntimeEnvironment.getApplication(), ME, "Sent");

        // The thread shows up once in each folder but counts messages across both. Sent lists one
        // thread holding 2 messages, INBOX still lists it, and the thread reports 2 folders.
        List<ConversationThread> sent = db.getThreadsInFolder("Sent", ME);
        assertEquals(1, sent.size());
        assertEquals(first.mThreadId, sent.get(0).id);
        assertEquals(2, sent.get(0).messageCount);
        assertEquals(1, db.getThreadsInFolder("INBOX", ME).size());
        assertEquals(2, db.getThreadFolders(first.mThreadId).size());
    }

    @Test
    public void customServerSettingsEditedThroughAccountRecordAreThoseTheAccountConnectsWith() throws Exception {
        // As the custom IMAP login screen builds the account.
        db.saveAccount(new CustomAccount(ME, "Me", "custom_imap", "secret", "imap.example.test", "me", "secret", 3143, 4,
                "smtp.example.test", "me", "secret", 3025, 4, 1));
        // The record holds the port as text ("3143"), while the LegacyAccount fields read later
        // hold numbers (993, 465). Writing the record therefore has to produce values that parse
        // back as ints.
        AccountRecord record = db.getAccountWithFolders(ME).settings;
        assertEquals("imap.example.test", record.imapHost);
        assertEquals("me", record.imapUsername);
        assertEquals("3143", record.imapPort);

        // What the server settings screen writes into the record before SaveSecurityTask stores it.
        record.imapHost = "mail.example.test";
        record.imapUsername = "imap-user";
        record.imapPassword = "imap-pass";
        record.imapPort = "993";
        record.imapSecurity = 1;
        record.smtpHost = "out.example.test";
        record.smtpUsername = "smtp-user";
        record.smtpPassword = "smtp-pass";
        record.smtpPort = "465";
        record.smtpSecurity = 2;
        // All ten edited fields are written in one call, keyed by the owner's address.
        db.updateImapSmtpSettings(record, ME);

        LegacyAccount reloaded = db.getAccountWithFolders(ME);
        assertEquals("mail.example.test", reloaded.imapHost);
        assertEquals(993, reloaded.imapPort);
        assertEquals(1, reloaded.imapSecurity);
        assertEquals("out.example.test", reloaded.smtpHost);
        assertEquals(465, reloaded.smtpPort);
        assertEquals(2, reloaded.smtpSecurity);
        AccountRecord again = reloaded.settings;
        assertEquals("imap-user", again.imapUsername);
        assertEquals("imap-pass", again.imapPassword);
        assertEquals("smtp-user", again.smtpUsername);
        assertEquals("smtp-pass", again.smtpPassword);

        // What the engine connects with after a restart (the getters ImapConnection and SmtpMailer use).
        PasswordAccount account = (PasswordAccount) db.getAccountByEmail(ME);
        assertEquals("mail.example.test", account.imapHost);
        assertEquals("imap-user", account.getImapLoginUser());
        assertEquals("imap-pass", account.getImapLoginPassword());
        assertEquals("smtp-user", account.getSmtpLoginUser());
        assertEquals("smtp-pass", account.getSmtpLoginPassword());
    }

    @Test
    public void searchMatchesSubjectAndAddressesOfTheOwnerOnly() throws Exception {
        TestDb.folder(db, ME, "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<1@example.test>", "1,INBOX;", BOB, ME, 1000L, "Lunch"), "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<2@example.test>", "2,INBOX;", CAROL, ME, 2000L, "Budget for bob"), "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<3@example.test>", "3,INBOX;", CAROL, ME, 3000L, "Other"), "INBOX");
        db.saveMessage(TestDb.message(db, "other@example.test", "<4@example.test>", "4,INBOX;", BOB, "other@example.test", 4000L, "Lunch"), "INBOX");

        // "BOB" in upper case matches "bob" both in the From address of message 1 and in the
        // subject of message 2, so the match ignores case. Message 3 has neither, and message 4
        // belongs to another owner.
        List<MessageFolderPair> found = db.searchMessages("BOB", ME);

        assertEquals(2, found.size());
        // Newest first: message 2 (2000) comes before message 1 (1000).
        assertEquals("<2@example.test>", found.get(0).meta.mMessageId);
        assertEquals("<1@example.test>", found.get(1).meta.mMessageId);

        // deleting the owner's copy of a message leaves the copy another account holds in its folder
        TestDb.folder(db, "other@example.test", "INBOX");
        // The same Message-ID is now stored under a second owner, so a delete must pick its row by
        // owner as well as by ID.
        db.saveMessage(TestDb.message(db, "other@example.test", "<1@example.test>", "9,INBOX;", BOB, "other@example.test", 1000L, "Lunch"), "INBOX");
        db.deleteMessage(db.getMessage("<1@example.test>", ME));
        assertEquals(1, db.searchMessages("BOB", ME).size());
        assertEquals(1, db.getMessagesInFolder("INBOX", "other@example.test").size());
    }

    @Test
    public void singleContactMessagesLeaveOutGroupMail() throws Exception {
        TestDb.folder(db, ME, "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<1@example.test>", "1,INBOX;", BOB, "Me <" + ME + ">", 1000L, "Hi"), "INBOX");
        // The To field lists two addresses separated by a tab, which makes this group mail, so the
        // query must leave it out even though Bob sent it.
        db.saveMessage(TestDb.message(db, ME, "<2@example.test>", "2,INBOX;", BOB, "Me <" + ME + ">\t" + CAROL, 2000L, "All"), "INBOX");

        List<MailTimeMessageMeta> messages = db.getSingleContactMessages(ME, "bob@example.test");

        assertEquals(1, messages.size());
        assertEquals("<1@example.test>", messages.get(0).mMessageId);
    }
}
