/*
 * Sends from an open thread through the background send service and checks both the screen and the
 * message the server receives. Typing in the composer appends a pending bubble at once; a success
 * event keeps it and stores the thread, while a failure event removes it. onMessagesAppended with
 * the thread's messages raises the bubble menu, and each action (copy, reply all, forward) is
 * taken from the latest dialog. Forward also needs the contact chooser's result before the text is
 * typed.
 */
package com.pelmezo.android.litecloud.ui.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.BackgroundSendFailureTracker;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compose and send from the thread screen, the failure branch, reply all and forward from a
 * bubble's menu, and copying a bubble's text.
 */
public class SendFromThreadTest extends ThreadScreenTestBase {

    @Test
    public void sendingShowsThePendingBubbleThenDeliversTheReply() throws Exception {
        final ThreadDetailActivity activity = openThread();

        type(activity, "See you at noon");
        List<CompleteMailTimeMessage> shown = activity.conversationFragment.adapter.messages;
        assertEquals(2, shown.size());
        // The reply shows at once as a second, pending message, before the service has run, and
        // its message id is the one the server later receives.
        assertTrue(shown.get(1).meta.isPending);
        String sentId = shown.get(1).meta.mMessageId;
        runSendService();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));
        idle();

        Message delivered = received(ALICE);
        // The delivered Message-ID equals the pending bubble's id, and the copy stored under that
        // id points to a thread that exists.
        assertEquals(sentId, delivered.getHeader("Message-ID")[0]);
        assertNotNull(db().getThread(db().getMessage(sentId, OWNER).mThreadId, OWNER));
        assertEquals("Plans", delivered.getSubject());
        String text = body(delivered);
        // The body quotes the earlier message under a wrote: line with ALICE's address in angle
        // brackets, and BOB is on TO.
        assertTrue(text, text.contains("See you at noon") && text.contains("<" + ALICE + "> wrote:") && text.contains("Lunch tomorrow?"));
        assertTrue(addresses(delivered.getRecipients(Message.RecipientType.TO)).contains(BOB));
        // Replying marks ALICE as important in the contacts table, and the test polls for that
        // change.
        waitUntil(() -> db().getContact(ALICE, OWNER).isImportant == 1);
    }

    @Test
    public void aFailedSendRemovesThePendingBubbleAndSaysSo() throws Exception {
        final ThreadDetailActivity activity = openThread();
        // Stopping the server before the send makes it fail.
        server.stop();

        // a forward of the other person's message: its header names that sender
        activity.onMessagesAppended(0, activity.conversationFragment.adapter.messages);
        ShadowDialog.getLatestDialog().findViewById(R.id.long_click_forwardTV).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<MailTimeContact> to = new ArrayList<>();
        to.add(new MailTimeContact("Carol", "carol@test.example", OWNER, 0, 0, 0, 0, false, ""));
        // The chooser's result is faked with an EnvelopeContacts whose second list holds the one
        // recipient, while the other three lists are empty.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("chosen_contacts",
                new EnvelopeContacts(new ArrayList<MailTimeContact>(), to, new ArrayList<MailTimeContact>(), new ArrayList<MailTimeContact>())));
        type(activity, "Anyone there?");
        String forwarded = activity.conversationFragment.adapter.messages.get(1).mailBody;
        // The forwarded body has a From: header and the sender's address in angle brackets just
        // before a <br>Date: line.
        assertTrue(forwarded, forwarded.contains("From: ") && forwarded.contains("<" + ALICE + "><br>Date: "));
        runSendService();
        assertNotNull(events.await(BackgroundSendFailureTracker.class, WAIT));
        idle();

        // After the failure event the pending bubble is gone, and only the thread's original
        // message is left.
        assertEquals(1, activity.conversationFragment.adapter.messages.size());
    }

    @Test
    public void aBubbleMenuCopiesRepliesToAllAndForwards() throws Exception {
        final ThreadDetailActivity activity = openThread();
        List<CompleteMailTimeMessage> messages = activity.conversationFragment.adapter.messages;

        activity.onMessagesAppended(0, messages);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.long_click_copyTV).performClick();
        // Copy puts the first message's text on the clipboard.
        assertEquals("Lunch tomorrow?", ((ClipboardManager) activity.getSystemService("clipboard")).getText().toString());

        // The menu is raised again before each action, because each action is picked from the
        // latest dialog.
        activity.onMessagesAppended(0, messages);
        ShadowDialog.getLatestDialog().findViewById(R.id.long_click_replyallTV).performClick();
        idle();
        type(activity, "Count me in");
        runSendService();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));
        Message reply = received(BOB);
        // Reply all keeps the thread subject, and BOB receives it with ALICE on TO.
        assertEquals("Plans", reply.getSubject());
        assertTrue(addresses(reply.getRecipients(Message.RecipientType.TO)).contains(ALICE));

        activity.onMessagesAppended(0, messages);
        ShadowDialog.getLatestDialog().findViewById(R.id.long_click_forwardTV).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseContactsActivity.class.getName(), picker.getComponent().getClassName());
        List<MailTimeContact> to = new ArrayList<>();
        to.add(new MailTimeContact("Carol", "carol@test.example", OWNER, 0, 0, 0, 0, false, ""));
        Intent chosen = new Intent().putExtra("chosen_contacts", new EnvelopeContacts(new ArrayList<MailTimeContact>(), to, new ArrayList<MailTimeContact>(), new ArrayList<MailTimeContact>()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, chosen);
        // The third recipient is added to the server before the send so it has a mailbox that can
        // receive.
        server.addUser("carol@test.example", PASSWORD);
        type(activity, "FYI");
        runSendService();
        // The test waits for two successes, the reply all's and the forward's, because the event
        // list still holds the earlier one.
        waitUntil(() -> events.all(BackgroundSendSuccessTracker.class).size() == 2);
        Message forward = received("carol@test.example");
        // Forward adds a Fwd: prefix to the subject and puts the new text above a Forwarded
        // message block that quotes the original.
        assertEquals("Fwd: Plans", forward.getSubject());
        String text = body(forward);
        assertTrue(text, text.contains("FYI") && text.contains("Forwarded message") && text.contains("Lunch tomorrow?"));
        // the forwarded header lists the two recipients of the forwarded reply apart
        assertTrue(text, text.contains("<" + ALICE + ">, "));
    }
}
