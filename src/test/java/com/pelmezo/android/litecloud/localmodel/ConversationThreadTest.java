package com.pelmezo.android.litecloud.localmodel;

import android.database.MatrixCursor;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A thread read from a threads/folders join row, and the chat rule of its contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConversationThreadTest {
    private static final String ME = "me@example.test";

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    @Test
    public void fromCursorReadsTheThreadColumnsOfAJoinRow() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "thread_subject", "thread_latest_receive_date",
                "thread_message_count", "thread_last_msg_id", "thread_is_chat", "thread_owner_email",
                "id", "name", "full_name", "folder_id", "owner_email", "thread_id"});
        cursor.addRow(new Object[]{42L, "Lunch", 5000L, 3, "<3@example.test>", 1, ME,
                7, "INBOX", "INBOX", 7, ME, 42L});
        cursor.moveToFirst();

        ConversationThread thread = ConversationThread.fromCursor(cursor);

        assertEquals(42L, thread.id);
        assertEquals("Lunch", thread.subject);
        assertEquals(ME, thread.email);
        assertEquals(5000L, thread.latestReceiveDate);
        assertEquals(3, thread.messageCount);
        assertEquals("<3@example.test>", thread.lastMessageId);
        assertTrue(thread.chat);
        assertEquals(new ConversationThread(42L, "", ME, 0, 0, "", false), thread);
    }

    @Test
    public void onlyAnImportantContactOtherThanTheOwnerMakesAChat() throws Exception {
        MailTimeDatabaseHelper db = TestDb.open();
        db.saveContact(new MailTimeContact("Me", ME, ME, 0, 0, 1, 1, false, ""));
        db.saveContact(new MailTimeContact("Bob", "bob@example.test", ME, 0, 0, 1, 1, false, ""));
        MailTimeMessageMeta fromCarol = TestDb.message(db, ME, "<1@example.test>", "1,INBOX;",
                "Carol <carol@example.test>", "Me <" + ME + ">", 1000L, "Lunch");
        MailTimeMessageMeta toBob = TestDb.message(db, ME, "<2@example.test>", "2,Sent;",
                "Me <" + ME + ">", "Bob <bob@example.test>", 2000L, "Lunch");

        assertFalse(ConversationThread.hasImportantContact(Collections.singletonList(fromCarol), null, ME));
        assertTrue(ConversationThread.hasImportantContact(Arrays.asList(fromCarol, toBob), null, ME));
    }
}
