/*
 * Shared setup and helpers for the thread screen tests. It syncs a mailbox and makes it the app's
 * current account, then launches ThreadDetailActivity and opens a one-message thread ready for
 * replying. Other helpers type into the composer, run the send service it starts, and read the
 * latest delivered message back from the server. The helpers that read mail flatten a message's
 * text parts and its address list into plain strings for assertions.
 */
package com.pelmezo.android.litecloud.ui.conversation;

import android.content.Intent;
import android.widget.EditText;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.service.SendEmailIntentService;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import org.robolectric.Robolectric;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Store;

import static org.junit.Assert.assertNotNull;

/**
 * The thread screen against a mailbox owner@test.example on GreenMail, synced by the
 * app's engine, with the screen started from the intents the app builds.
 */
public abstract class ThreadScreenTestBase extends MailboxTestBase {

    /** The first sync as the login starts it; the account becomes the current one. */
    @Override
    protected MailAccountBase firstSync() throws Exception {
        MailAccountBase account = super.firstSync();
        // Tests that call this must not launch any screen before it, because the screen looks up
        // the current account set here.
        MailTimeApplication.getInstance().service.setCurrentAccount(db().getAccountByEmail(OWNER));
        return account;
    }

    ThreadDetailActivity start(Intent intent) {
        return open(ThreadDetailActivity.class, intent);
    }

    ThreadDetailActivity openThread() throws Exception {
        // One message goes to both OWNER and BOB, so a reply from this thread has two recipients
        // to address.
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER + ", " + BOB, "Plans", "Lunch tomorrow?", "<p1@test>", null, 1000L));
        firstSync();
        long threadId = db().getMessage("<p1@test>", OWNER).mThreadId;
        final ThreadDetailActivity activity = start(ThreadDetailActivity.intentForThread(context, threadId, "INBOX", OWNER, ThreadDetailActivity.LAUNCH_COMPOSE));
        // Waits for the single bubble and for the compose field together. A compose launch adds
        // that field as well.
        waitUntil(() -> activity.conversationFragment.adapter != null && activity.conversationFragment.adapter.messages.size() == 1
                && activity.findViewById(R.id.send_message) != null);
        return activity;
    }

    static void type(ThreadDetailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.send_message)).setText(text);
        // Tapping send starts the send service. idle() then runs the main looper so the click's
        // follow-up work finishes.
        activity.findViewById(R.id.compose_sendTV).performClick();
        idle();
    }

    /** Runs the send service the composer started, as Android would. */
    static void runSendService() {
        // The started service is only recorded, not run. It must exist, and handleIntent then runs
        // it synchronously on this thread.
        Intent started = startedService(SendEmailIntentService.class);
        assertNotNull(started);
        Robolectric.buildIntentService(SendEmailIntentService.class, started).create().handleIntent();
    }

    Message received(String email) throws Exception {
        Store store = server.openStore(email, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        // Returns the highest-numbered message in the mailbox's INBOX, or null when the inbox is
        // empty.
        Message message = inbox.getMessages().length == 0 ? null : inbox.getMessage(inbox.getMessageCount());
        // Loads the headers while the folder is still open, before the message is returned.
        if (message != null) message.getAllHeaders();
        return message;
    }

    /** The text of a delivered message, all its text parts joined. */
    static String body(Part part) throws Exception {
        // Text parts give their content directly. Multiparts are walked recursively, and any other
        // part adds nothing. Example: text/plain "see attached" plus an image part gives "see
        // attached".
        if (part.isMimeType("text/*")) return part.getContent().toString();
        StringBuilder b = new StringBuilder();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) b.append(body(multipart.getBodyPart(i)));
        }
        return b.toString();
    }

    static String addresses(Address[] addresses) {
        StringBuilder b = new StringBuilder();
        // Each address is followed by one space, and a null array gives "". Example: two addresses
        // a and b give "a b ".
        if (addresses != null) for (Address a : addresses) b.append(a.toString()).append(' ');
        return b.toString();
    }

}
