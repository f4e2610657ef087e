/*
 * Checks ConversationThread.hasImportantContact on messages built in the test database, where the
 * owner and Bob are saved as contacts with the same field values.
 */
package com.pelmezo.android.litecloud.localmodel;

import com.pelmezo.android.litecloud.testsupport.DatabaseTestBase;
import com.pelmezo.android.litecloud.testsupport.TestDb;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat rule of a thread's contacts. */
public class ConversationThreadTest extends DatabaseTestBase {
    private static final String ME = "me@example.test";

    @Test
    public void onlyAnImportantContactOtherThanTheOwnerMakesAChat() throws Exception {
        // The owner is saved with the same values as Bob, so only being the owner keeps this
        // contact from making a chat.
        db.saveContact(new MailTimeContact("Me", ME, ME, 0, 0, 1, 1, false, ""));
        db.saveContact(new MailTimeContact("Bob", "bob@example.test", ME, 0, 0, 1, 1, false, ""));
        // Carol has no saved contact row.
        MailTimeMessageMeta fromCarol = TestDb.message(db, ME, "<1@example.test>", "1,INBOX;",
                "Carol <carol@example.test>", "Me <" + ME + ">", 1000L, "Lunch");
        MailTimeMessageMeta toBob = TestDb.message(db, ME, "<2@example.test>", "2,Sent;",
                "Me <" + ME + ">", "Bob <bob@example.test>", 2000L, "Lunch");

        // Carol's mail alone is not a chat; adding the owner's mail to Bob makes the list count as
        // one.
        assertFalse(ConversationThread.hasImportantContact(Collections.singletonList(fromCarol), null, ME));
        assertTrue(ConversationThread.hasImportantContact(Arrays.asList(fromCarol, toBob), null, ME));
    }
}
