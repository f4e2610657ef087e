/*
 * Tests the sync rules directly against the database, without a mail server. The sync helper saves
 * each message and its contacts, then calls MessageSync.assignThreads once for the whole batch, so
 * threading sees every message of a batch already stored. The tests check thread grouping by
 * subject and participants, the chat flag that follows from contacts the owner wrote to, and how
 * updateExistingMessages merges a stored message found in another folder.
 */
package com.pelmezo.android.litecloud.engine;

import android.content.Context;

import com.pelmezo.android.litecloud.loader.MessageSync;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.testsupport.DatabaseTestBase;
import com.pelmezo.android.litecloud.testsupport.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the sync jobs rest on: threading, the folder-UID bookkeeping and the chat flag. */
public class MessageSyncRulesTest extends DatabaseTestBase {

    /**
     * Every message, contact and thread here belongs to this owner.
     */
    private static final String OWNER = "owner@test.example";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // INBOX and Archive folder rows exist before any message is saved into them or given UIDs
        // in them.
        TestDb.folder(db, OWNER, "INBOX");
        TestDb.folder(db, OWNER, "Archive");
    }

    /** Saves the messages and their contacts, then threads them, as MessageSync.syncFolder does. */
    private void sync(MailTimeMessageMeta... metas) throws Exception {
        // Keyed by Message-ID, the map is what assignThreads threads; a duplicate id in one call
        // keeps only the last meta.
        Map<String, MailTimeMessageMeta> map = new HashMap<>();
        for (MailTimeMessageMeta meta : metas) {
            map.put(meta.mMessageId, meta);
            db.saveMessage(meta, "INBOX");
            MessageSync.saveContacts(meta, OWNER, context);
        }
        // Threading runs only after the whole batch is saved, so messages in the same call can
        // join each other's threads.
        MessageSync.assignThreads(map, context, OWNER, "INBOX");
    }

    /**
     * The uids text pairs a folder UID with a folder name, as in "5,INBOX;".
     */
    private MailTimeMessageMeta message(String id, String uids, String from, String to, long date, String subject) {
        return TestDb.message(db, OWNER, id, uids, from, to, date, subject);
    }

    @Test
    public void aReplyJoinsTheThreadOfItsSubjectAndPeopleWhileOthersStartTheirOwn() throws Exception {
        sync(message("<m1@t>", "1,INBOX;", "Alice <alice@t.example>", "Owner <" + OWNER + ">", 1000L, "Lunch"));
        // Alice's mail is stored first; the owner's reply to Alice and Bob's mail, all under
        // "Lunch", arrive together in a second batch.
        sync(message("<m2@t>", "2,INBOX;", "Owner <" + OWNER + ">", "Alice <alice@t.example>", 2000L, "Lunch"),
                message("<m3@t>", "3,INBOX;", "Bob <bob@t.example>", "Owner <" + OWNER + ">", 3000L, "Lunch"));

        // The reply shares Alice's thread because it has the same subject and the same people;
        // Bob's mail has the same subject but different people and gets its own thread.
        long thread = db.getMessage("<m1@t>", OWNER).mThreadId;
        assertEquals(thread, db.getMessage("<m2@t>", OWNER).mThreadId);
        assertNotEquals(thread, db.getMessage("<m3@t>", OWNER).mThreadId);
        // The thread holds two messages, and its last message is the reply, the later of the two
        // at 2000.
        assertEquals(2, db.getThread(thread, OWNER).messageCount);
        assertEquals("<m2@t>", db.getThread(thread, OWNER).lastMessageId);

        // a note to self beside a stored mail of its subject that has no To (Bcc only)
        sync(message("<m4@t>", "4,INBOX;", "Owner <" + OWNER + ">", "", 4000L, "Note"));
        sync(message("<m5@t>", "5,INBOX;", "Owner <" + OWNER + ">", "Owner <" + OWNER + ">", 5000L, "Note"));
        // Only checks that the self-addressed note got some thread id other than -1; which thread
        // is not pinned.
        assertNotEquals(-1, db.getMessage("<m5@t>", OWNER).mThreadId);
    }

    @Test
    public void threadsWithPeopleTheOwnerWroteToAreChats() throws Exception {
        sync(message("<c1@t>", "1,INBOX;", "Owner <" + OWNER + ">", "Alice <alice@t.example>", 1000L, "Plans"),
                message("<c2@t>", "2,INBOX;", "Shop <news@shop.example>", "Owner <" + OWNER + ">", 2000L, "Sale"));

        // The owner wrote to Alice, so her contact is important; the shop only wrote to the owner,
        // so it is not.
        assertEquals(1, db.getContact("alice@t.example", OWNER).isImportant);
        assertEquals(0, db.getContact("news@shop.example", OWNER).isImportant);
        // That importance decides the chat flag: the thread with Alice is a chat, the shop's
        // thread is not.
        assertTrue(db.getThread(db.getMessage("<c1@t>", OWNER).mThreadId, OWNER).chat);
        assertFalse(db.getThread(db.getMessage("<c2@t>", OWNER).mThreadId, OWNER).chat);
    }

    @Test
    public void aStoredMessageSeenInAnotherFolderKeepsBothUidsAndTakesTheServerSeenFlag() throws Exception {
        sync(message("<u1@t>", "5,INBOX;", "Alice <alice@t.example>", "Owner <" + OWNER + ">", 1000L, "Doc"));
        // The same Message-ID comes back from Archive with UID 7 and marked seen on the server.
        MailTimeMessageMeta remote = message("<u1@t>", "7,Archive;", "Alice <alice@t.example>", "Owner <" + OWNER + ">", 1000L, "Doc");
        remote.isSeen = 1;
        MailTimeMessageMeta fresh = message("<u2@t>", "8,Archive;", "Alice <alice@t.example>", "Owner <" + OWNER + ">", 2000L, "Other");
        Map<String, MailTimeMessageMeta> received = new HashMap<>();
        received.put(remote.mMessageId, remote);
        received.put(fresh.mMessageId, fresh);
        // The list is copied before the call, so removing entries from the map does not disturb
        // the list.
        List<MailTimeMessageMeta> incoming = new ArrayList<>(received.values());

        MessageSync.updateExistingMessages(incoming, received, context);

        // The known message is removed from the map and only the new one is left for later saving.
        assertEquals(Collections.singleton("<u2@t>"), received.keySet());
        MailTimeMessageMeta stored = db.getMessage("<u1@t>", OWNER);
        // The stored row keeps UID 5 in INBOX and gains UID 7 in Archive.
        assertEquals(5L, stored.getFolderUid("INBOX"));
        assertEquals(7L, stored.getFolderUid("Archive"));
        assertEquals(1, stored.isSeen);
        // INBOX still holds one message, so the merge did not add a second row.
        assertEquals(1, db.getMessagesInFolder("INBOX", OWNER).size());
    }
}
