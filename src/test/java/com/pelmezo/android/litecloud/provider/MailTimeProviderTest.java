/*
 * Queries MailTimeProvider through a ContentResolver with the URIs, selections and sort orders the
 * app's loaders and sync adapter use. The database is seeded directly through db and TestDb.
 * threadList builds the thread-folder join URI from query parameters and reduces each row to
 * subject#threadId, so one assertion checks both order and identity. The tests cover per-folder
 * listing with chat, limit and offset, the combined MAILTIME and ARCHIVE views, message and
 * contact queries, and a batch of folder updates, deletes and inserts.
 */
package com.pelmezo.android.litecloud.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.testsupport.DatabaseTestBase;
import com.pelmezo.android.litecloud.testsupport.TestDb;
import com.pelmezo.android.litecloud.ui.fragment.ThreadListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The provider answering its URIs the way the app's CursorLoaders and the sync adapter ask. */
public class MailTimeProviderTest extends DatabaseTestBase {
    private static final String ME = "me@example.test";
    private static final String BOB = "Bob <bob@example.test>";

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Registers the provider under its authority so this test's resolver calls reach it.
        Robolectric.setupContentProvider(MailTimeProvider.class, MailTimeProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private void account() throws Exception {
        // The thread views need the account row; it starts with an empty folder map.
        db.saveAccount(new PasswordAccount(ME, "Me", "custom_imap", "secret", new HashMap<String, MailTimeFolder>(), 1,
                "127.0.0.1", "127.0.0.1", 4, 4, 3143, 3025));
    }

    /** A stored message in folder with its own thread, as the first sync leaves it. */
    private long thread(String owner, String id, String folder, long date, String subject, int chat) {
        // Saves the message, creates its own thread with the given chat flag and points the
        // message at it; the returned thread id is what the assertions compare against.
        MailTimeMessageMeta meta = TestDb.message(db, owner, id, "1," + folder + ";", BOB, owner, date, subject);
        db.saveMessage(meta, folder);
        ConversationThread thread = db.saveThread(owner, subject, date, folder, id, chat);
        db.setMessageThreadId(meta, thread.id);
        return thread.id;
    }

    /** The URI ThreadListFragment builds. */
    private List<String> threadList(String isAll, String folder, String isChat, String limit, String offset) {
        // isChat, limit, is_all, email and all_folder_name are always set; offset is added only
        // when given.
        Uri.Builder uri = MailTimeProvider.THREAD_FOLDER_JOIN_URI.buildUpon()
                .appendQueryParameter("isChat", isChat)
                .appendQueryParameter("limit", limit)
                .appendQueryParameter("is_all", isAll)
                .appendQueryParameter("email", ME)
                .appendQueryParameter("all_folder_name", folder);
        if (offset != null) uri.appendQueryParameter("offset", offset);
        Cursor cursor = resolver.query(uri.build(), null, null, new String[]{ME}, "thread_latest_receive_date DESC");
        List<String> subjects = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Joining subject and thread id lets each entry be checked against the id thread()
            // returned.
            subjects.add(cursor.getString(cursor.getColumnIndex("thread_subject"))
                    + "#" + cursor.getLong(cursor.getColumnIndex(ThreadListFragment.EXTRA_THREAD_ID)));
        }
        cursor.close();
        return subjects;
    }

    @Test
    public void threadListOfOneAccountFollowsFolderChatLimitAndOffset() throws Exception {
        account();
        TestDb.folder(db, ME, "INBOX");
        TestDb.folder(db, ME, "Sent", "\\Sent");
        long lunch = thread(ME, "<1@example.test>", "INBOX", 1000L, "Lunch", 0);
        long chat = thread(ME, "<2@example.test>", "INBOX", 2000L, "Chat", 1);
        long sent = thread(ME, "<3@example.test>", "Sent", 3000L, "Report", 0);

        // Newest first: Chat at 2000 before Lunch at 1000, while Report, in Sent, is left out.
        assertEquals(list("Chat#" + chat, "Lunch#" + lunch), threadList("0", "INBOX", "0", "20", null));
        // isChat 1 keeps only the thread saved with chat flag 1.
        assertEquals(list("Chat#" + chat), threadList("0", "INBOX", "1", "20", null));
        // Limit 1 with offset 1 skips the newest, Chat, leaving Lunch.
        assertEquals(list("Lunch#" + lunch), threadList("0", "INBOX", "0", "1", "1"));
        assertEquals(list("Report#" + sent), threadList("0", "Sent", "0", "20", null));
    }

    @Test
    public void mailTimeViewListsInboxAndSentThreadsOnceEach() throws Exception {
        account();
        TestDb.folder(db, ME, "INBOX");
        TestDb.folder(db, ME, "Sent", "\\Sent");
        TestDb.folder(db, ME, "Work");
        long lunch = thread(ME, "<1@example.test>", "INBOX", 1000L, "Lunch", 0);
        long report = thread(ME, "<3@example.test>", "Sent", 3000L, "Report", 0);
        thread(ME, "<4@example.test>", "Work", 4000L, "Plan", 0);
        // A reply saved in Sent and joined to the Lunch thread; the MAILTIME view must still list
        // Lunch only once.
        MailTimeMessageMeta reply = TestDb.message(db, ME, "<2@example.test>", "9,Sent;", "Me <" + ME + ">", BOB, 2000L, "Lunch");
        db.saveMessage(reply, "Sent");
        db.setMessageThreadId(reply, lunch);

        // Report at 3000 sorts above Lunch whether Lunch counts its 1000 or the reply's 2000, and
        // Plan in Work is left out.
        assertEquals(list("Report#" + report, "Lunch#" + lunch), threadList("0", "MAILTIME", "0", "20", null));
    }

    @Test
    public void allAccountsViewsWorkForAnAccountWithoutSentOrArchive() throws Exception {
        account();
        TestDb.folder(db, ME, "INBOX");
        long lunch = thread(ME, "<1@example.test>", "INBOX", 1000L, "Lunch", 0);

        // is_all 1 over an account with only INBOX: MAILTIME still lists the inbox thread, and
        // ARCHIVE yields an empty list.
        assertEquals(list("Lunch#" + lunch), threadList("1", "MAILTIME", "0", "20", null));
        assertEquals(list(), threadList("1", "ARCHIVE", "0", "20", null));
    }

    @Test
    public void messagesAndContactsAnswerTheirLoaders() throws Exception {
        TestDb.folder(db, ME, "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<1@example.test>", "1,INBOX;", BOB, ME, 1000L, "Lunch"), "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<2@example.test>", "2,INBOX;", BOB, ME, 2000L, "Dinner"), "INBOX");
        db.saveMessage(TestDb.message(db, ME, "<3@example.test>", "3,INBOX;", "Carol <carol@example.test>", ME, 3000L, "Other"), "INBOX");
        db.saveContact(new MailTimeContact("Zed", "zed@example.test", ME, 0, 0, 1, 1, false, ""));
        db.saveContact(new MailTimeContact("Bob", "bob@example.test", ME, 0, 0, 1, 1, false, ""));
        db.saveContact(new MailTimeContact("Carol", "carol@example.test", ME, 0, 0, 0, 1, false, ""));

        // ContactProfileActivity: the mail exchanged with one contact, newest first.
        String like = "%bob@example.test%";
        Cursor messages = resolver.query(MailTimeProvider.MESSAGES_URI, null,
                "message_owner_email = ? AND ( message_from_list LIKE ? OR message_to_list LIKE ? OR "
                        + "message_cc_list LIKE ? OR message_bcc_list LIKE ? )",
                new String[]{ME, like, like, like, like}, "message_receive_date DESC");
        // Only the two mails from Bob match the LIKE on his address; Carol's does not.
        assertEquals(2, messages.getCount());
        messages.moveToFirst();
        // Newest first puts Dinner, at 2000, ahead of Lunch.
        assertEquals("Dinner", messages.getString(messages.getColumnIndex("message_subject")));
        messages.close();

        // ContactsFragment and ChooseContactsActivity: important contacts by name.
        Cursor contacts = resolver.query(MailTimeProvider.CONTACTS_URI, null,
                "is_important = ? AND owner_email = ?", new String[]{"1", ME}, "name");
        // Two of the three contacts count as important, and sorting by name puts Bob before Zed.
        assertEquals(2, contacts.getCount());
        contacts.moveToFirst();
        assertEquals("bob@example.test", contacts.getString(contacts.getColumnIndex("email")));
        contacts.close();
    }

    @Test
    public void folderBatchOfTheSyncAdapterReachesTheFolderList() throws Exception {
        TestDb.folder(db, ME, "INBOX");
        TestDb.folder(db, ME, "Old");
        Cursor rows = resolver.query(MailTimeProvider.FOLDERS_URI, new String[]{"id", "full_name"},
                "folder_owner_email = ?", new String[]{ME}, null);
        // Reads back the ids the database assigned; any folder other than INBOX is Old.
        int inboxId = -1, oldId = -1;
        while (rows.moveToNext()) {
            if (rows.getString(1).equals("INBOX")) inboxId = rows.getInt(0);
            else oldId = rows.getInt(0);
        }
        rows.close();

        // One batch updates INBOX by id, deletes Old by id and inserts Sent, the shape of batch
        // the sync adapter applies.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newUpdate(MailTimeProvider.FOLDERS_URI.buildUpon().appendPath(Integer.toString(inboxId)).build())
                .withValue("total_msg_count", 12).build());
        operations.add(ContentProviderOperation.newDelete(MailTimeProvider.FOLDERS_URI.buildUpon().appendPath(Integer.toString(oldId)).build()).build());
        operations.add(ContentProviderOperation.newInsert(MailTimeProvider.FOLDERS_URI)
                .withValue("name", "Sent").withValue("full_name", "Sent").withValue("folder_owner_email", ME)
                .withValue("is_local", 0).withValue("attributes", "\\Sent").build());
        resolver.applyBatch(MailTimeProvider.AUTHORITY, operations);

        List<MailTimeFolder> folders = db.getFolders(ME);
        // Old is gone and Sent is added, so two folders remain.
        assertEquals(2, folders.size());
        assertEquals(12, db.getFolder("INBOX", ME).totalMsgCount);
        // The stored attributes come back as a list whose first entry is \Sent.
        assertEquals("\\Sent", db.getFolder("Sent", ME).attributes.get(0));
    }

    /**
     * Builds a list to compare with threadList's result; no arguments give an empty list.
     */
    private static List<String> list(String... items) {
        List<String> result = new ArrayList<>();
        for (String item : items) result.add(item);
        return result;
    }
}
