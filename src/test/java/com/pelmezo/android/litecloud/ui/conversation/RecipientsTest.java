/*
 * Covers the recipients of the thread screen in three flows, each ending with a delivery read back
 * from the server. A recipient bubble's menu opens the contact profile and moves that person to
 * CC. The people screen adds contacts through the chooser and starts a fresh message to one of
 * them. intentForContact opens a one-to-one chat. In the people flow the new thread screen has to
 * take the sticky MailboxModelHolder, so none is left on the bus afterwards.
 */
package com.pelmezo.android.litecloud.ui.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.AddPeopleEvent;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.events.MailboxModelHolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;
import com.pelmezo.android.litecloud.ui.activity.ContactProfileActivity;
import com.pelmezo.android.litecloud.ui.activity.conversation.PeopleActivity;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import javax.mail.Message;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recipient bubbles and the people screen, and a new message to chosen people or a chat with
 * one contact; the sticky thread data is taken once.
 */
public class RecipientsTest extends ThreadScreenTestBase {

    @Test
    public void aBubbleMovesItsPersonToCcAndTheMessageGoesOutSo() throws Exception {
        ThreadDetailActivity activity = openThread();
        // Makes the composer visible before its bubble row is searched.
        activity.setComposerVisible(true);
        ViewGroup bubbles = (ViewGroup) activity.findViewById(R.id.send_avatarLL);
        ImageViewWithText bob = null;
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            // The row also holds views of other types, so children are filtered by type and
            // matched on BOB's address.
            if (bubbles.getChildAt(i) instanceof ImageViewWithText
                    && BOB.equals(((ImageViewWithText) bubbles.getChildAt(i)).getMailTimeContact().mEmail)) {
                bob = (ImageViewWithText) bubbles.getChildAt(i);
            }
        }
        bob.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.view_profileTV).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // The profile is started with the INBOX folder extra, and building it from that intent
        // checks that the profile screen can start with it.
        assertEquals("INBOX", profile.getStringExtra(ContactProfileActivity.FOLDER_EXTRA));
        Robolectric.buildActivity(ContactProfileActivity.class, profile).setup();
        // The menu's CC option moves BOB into ccContacts.
        menu.findViewById(R.id.switch_to_CCTV).performClick();
        assertEquals(BOB, activity.ccContacts.get(0).mEmail);

        type(activity, "Bob in copy");
        runSendService();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));
        Message delivered = received(BOB);
        // The delivery reaches BOB with him on CC and ALICE still on TO.
        assertTrue(addresses(delivered.getRecipients(Message.RecipientType.CC)).contains(BOB));
        assertTrue(addresses(delivered.getRecipients(Message.RecipientType.TO)).contains(ALICE));
    }

    @Test
    public void thePeopleScreenStartsANewMessageToOneOfThem() throws Exception {
        ThreadDetailActivity thread = openThread();
        thread.findViewById(R.id.more).performClick();
        Intent people = assertStarted(thread, PeopleActivity.class);
        PeopleActivity activity = open(PeopleActivity.class, people);
        // Posting AddPeopleEvent makes the people screen start the contact chooser.
        EventBus.getDefault().post(new AddPeopleEvent());
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ChooseContactsActivity chooser = open(ChooseContactsActivity.class, pick);
        // Waits for the chooser's list to load before its send control is clicked. The chooser's
        // result intent is then delivered to the people screen against the intent that started the
        // chooser.
        waitUntil(() -> ((RecyclerView) chooser.findViewById(R.id.contactRV)).getAdapter().getItemCount() > 0);
        chooser.findViewById(R.id.toSendLL).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.peopleRV);
        // A RecyclerView lays out its children only after measure and layout; without these calls
        // getChildCount is zero and no avatar could be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 800, 800);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageViewWithText avatar = (ImageViewWithText) grid.getChildAt(i).findViewById(R.id.peopleIVT);
            // Only the avatar bound to ALICE is tapped, and slots without a contact are skipped.
            if (avatar.getMailTimeContact() != null && ALICE.equals(avatar.getMailTimeContact().mEmail)) grid.getChildAt(i).performClick();
        }
        idle();
        activity.findViewById(R.id.sendMessageTV).performClick();

        Intent envelope = shadowOf(activity).getNextStartedActivity();
        ThreadDetailActivity message = start(envelope);
        // No sticky MailboxModelHolder remains once the thread screen has started, which shows it
        // was taken rather than left for a later screen.
        assertNull(EventBus.getDefault().getStickyEvent(MailboxModelHolder.class));
        waitUntil(() -> message.findViewById(R.id.send_message) != null);
        type(message, "Hello Alice");
        runSendService();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));

        Message delivered = received(ALICE);
        // A new message's subject is the new_subject string filled with the lowercase name alice.
        assertEquals(String.format(context.getString(R.string.new_subject), "alice"), delivered.getSubject());
        assertTrue(body(delivered).contains("Hello Alice"));
    }

    @Test
    public void aChatWithOneContactSendsToThatContactOnly() throws Exception {
        // firstSync stores the owner's account so that it can supply the owner contact.
        firstSync();
        MailTimeContact owner = db().getAccountByEmail(OWNER).toContact();
        // Only the name, address and owner carry values; the other fields are zero, false or
        // empty.
        MailTimeContact alice = new MailTimeContact("Alice", ALICE, OWNER, 0, 0, 0, 0, false, "");

        ThreadDetailActivity activity = start(ThreadDetailActivity.intentForContact(context, owner, alice, "Sent"));
        String chat = String.format(context.getString(R.string.chat_subject), "Alice");
        // The wait covers both the composer appearing and the subject being set to chat_subject
        // for the contact's name.
        waitUntil(() -> activity.findViewById(R.id.send_message) != null && chat.equals(activity.getSubject()));
        type(activity, "Just us");
        runSendService();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));

        Message delivered = received(ALICE);
        // Exactly one recipient proves the chat goes to that contact alone.
        assertEquals(1, delivered.getAllRecipients().length);
        assertTrue(body(delivered).contains("Just us"));
    }
}
