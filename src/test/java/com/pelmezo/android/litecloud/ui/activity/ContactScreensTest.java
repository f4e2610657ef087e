/*
 * Drives the contact chooser in its new-message, people and reply modes, the contact profile and
 * the local search, all over one mailbox state built before each test. The setup appends one
 * unread mail from Alice to the server's INBOX, runs the first sync, and only then writes Bob, a
 * contact with a Chinese name and Alice's importance flag straight into the database. Chooser
 * tests open the screen through chooser(), which waits for at least four adapter rows. They then
 * filter with type() and reach rows through row(), which forces the RecyclerView to bind the
 * holder being clicked. Assertions read activity fields directly and take started intents and
 * results from Robolectric's shadows.
 */
package com.pelmezo.android.litecloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.ContactsReloadEvent;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.chooser.ContactViewHolder;
import com.pelmezo.android.litecloud.ui.others.ConfirmDialogFragment;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The contact chooser in its three modes, the contact profile and the local search, over
 * a mailbox synced from GreenMail by the engine.
 */
public class ContactScreensTest extends MailboxTestBase {

    @Before
    public void syncMailbox() throws Exception {
        // Alice appears only as the sender of this mail, yet later tests look her up as a contact;
        // the subject "Lunch plans" is what the profile history and the search assertions match.
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail("Alice <" + ALICE + ">", OWNER, "Lunch plans", "Noon?", "<lunch@test>", null, 5000L));
        firstSync();
        // These two contacts exist only in the database, not on the server; together with Alice
        // they give the letter sections A, B and Z that the first test expects after the recent
        // section.
        db().saveContacts(new HashSet<MailTimeContact>(Arrays.asList(
                new MailTimeContact("Bob", BOB, OWNER, 0, 0, 1, 2, false, ""),
                new MailTimeContact("张三", "zhang@test.example", OWNER, 0, 0, 1, 3, false, ""))));
        db().setContactImportant(ALICE, 1);
    }

    // ---- contact chooser

    @Test
    public void newMessageModeListsSearchesChoosesAndOpensTheThread() throws Exception {
        ChooseContactsActivity chooser = chooser(null, ChooseContactsActivity.LAUNCH_MODE_NEW);
        // the recent support contact first, then by letter: the Chinese name files under its pinyin Z
        List<String> letters = new ArrayList<>();
        // Only each model's sortLetters is collected, so this pins the order of sections; four
        // entries in a four-model list also means each section holds one model here.
        for (ContactsNameSortModel model : chooser.contactsAdapter.models) letters.add(model.sortLetters);
        assertEquals(Arrays.asList(context.getString(R.string.recent), "A", "B", "Z"), letters);

        // search by pinyin, then by e-mail
        type(chooser, "zhang");
        // The filtered adapter keeps only matching models, so the whole list shrinks to the single
        // match rather than being reordered.
        assertEquals(Arrays.asList("zhang@test.example"), emails(chooser));
        type(chooser, "bob@");
        assertEquals(Arrays.asList(BOB), emails(chooser));

        // choosing a row adds a chip, choosing it again removes it
        type(chooser, "");
        // Clearing the search text first restores the full list; row() is called again for every
        // click because the holders are bound anew after each filter or click.
        row(chooser, ALICE).contactRL.performClick();
        assertTrue(chooser.selectScrollView.containsContact(contact(ALICE)));
        // Two clicks on Bob's row toggle him: the first adds a chip and the second removes it, so
        // only Alice's chip remains.
        row(chooser, BOB).contactRL.performClick();
        row(chooser, BOB).contactRL.performClick();
        assertFalse(chooser.selectScrollView.containsContact(contact(BOB)));

        // the title is edited through its dialog
        chooser.titleView.performClick();
        // idle() lets the dialog's fragment transaction commit so that getFragments() returns it,
        // and the first fragment is then read as the title dialog.
        idle();
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) chooser.getSupportFragmentManager().getFragments().get(0);
        ((TextView) dialog.getView().findViewById(R.id.dialogEditET)).setText("Weekend");
        // The yes button copies the dialog's text into the title, replacing "Lunch plans", the
        // subject chooser() passes in.
        dialog.getView().findViewById(R.id.yesTV).performClick();
        assertEquals("Weekend", chooser.titleView.getText().toString());

        // Sending in new-message mode starts the thread screen in envelope mode with the edited
        // title as its subject. Alice is the first To, because Bob was removed, and the owner is
        // the From, and the chooser finishes itself.
        chooser.findViewById(R.id.toSendLL).performClick();
        Intent thread = assertStarted(chooser, ThreadDetailActivity.class);
        assertEquals(ThreadDetailActivity.LAUNCH_ENVELOPE, thread.getIntExtra(ThreadDetailActivity.EXTRA_LAUNCH_MODE, -1));
        assertEquals("Weekend", thread.getStringExtra(ThreadDetailActivity.EXTRA_SUBJECT));
        EnvelopeContacts envelope = thread.getParcelableExtra(ThreadDetailActivity.EXTRA_ENVELOPE);
        assertEquals(ALICE, envelope.mToList.get(0).mEmail);
        assertEquals(OWNER, envelope.mFromList.get(0).mEmail);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void typedAddressBecomesAContactAndAMalformedOneIsNotOffered() throws Exception {
        ChooseContactsActivity chooser = chooser(null, ChooseContactsActivity.LAUNCH_MODE_NEW);
        type(chooser, "carol@");
        // "carol@" is not a full address and no stored contact matches it, so the list is empty
        // rather than offering a new-contact row.
        assertEquals(0, chooser.contactsAdapter.getItemCount());

        type(chooser, "carol@test.example");
        // A complete address that matches nothing yields a synthetic row whose model has
        // NEW_CONTACT set to 1.
        ContactViewHolder typed = row(chooser, "carol@test.example");
        assertEquals(1, typed.sortModel.NEW_CONTACT);
        typed.contactRL.performClick();
        idle();
        assertEquals("carol", db().getContact("carol@test.example", OWNER).mName);
        assertTrue(chooser.selectScrollView.containsContact(contact("carol@test.example")));
    }

    @Test
    public void peopleModeReturnsTheChosenPeople() throws Exception {
        // Folder mode with an empty envelope returns a list of chosen models rather than an
        // envelope.
        ChooseContactsActivity chooser = chooser(new EnvelopeContacts(), ChooseContactsActivity.LAUNCH_MODE_FOLDER);
        row(chooser, BOB).contactRL.performClick();
        chooser.findViewById(R.id.toSendLL).performClick();

        // The result is RESULT_OK and EXTRA_SELECTED_LIST holds exactly one model, Bob's.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        ArrayList<ContactsNameSortModel> chosen = shadowOf(chooser).getResultIntent()
                .getParcelableArrayListExtra(ChooseContactsActivity.EXTRA_SELECTED_LIST);
        assertEquals(1, chosen.size());
        assertEquals(BOB, chosen.get(0).mEmail);
    }

    @Test
    public void threadModeReturnsTheEnvelopeWithToCcAndAnotherSender() throws Exception {
        // Saving Alice as a second account gives the sending-account list a second entry to switch
        // to.
        db().saveAccount(server.account(ALICE, PASSWORD));
        EnvelopeContacts original = new EnvelopeContacts();
        original.mToList.add(contact(ALICE));
        ChooseContactsActivity chooser = chooser(original, ChooseContactsActivity.LAUNCH_MODE_REPLY);
        // In reply mode the original envelope's To contacts are preselected as chips.
        assertTrue(chooser.selectScrollView.containsContact(contact(ALICE)));
        // The Cc button on a row puts that contact in the Cc list instead of To.
        row(chooser, BOB).ccButton.performClick();

        // switch the sending account
        chooser.currentMailLayout.performClick();
        assertEquals(View.VISIBLE, chooser.currentListView.getVisibility());
        // The order of the account list is not fixed, so Alice's index is looked up: 0 if she is
        // first, otherwise 1, which relies on there being exactly two accounts.
        int alice = chooser.dbContacts.get(0).email.equals(ALICE) ? 0 : 1;
        chooser.currentListView.performItemClick(null, alice, alice);
        assertEquals(ALICE, chooser.ownerEmail);
        // Picking an account sets ownerEmail and hides the account list again.
        assertEquals(View.GONE, chooser.currentListView.getVisibility());

        chooser.findViewById(R.id.toSendLL).performClick();
        // Reply mode returns an EnvelopeContacts under EXTRA_CHOSEN_CONTACTS. From is now the
        // switched account, To keeps Alice from the original envelope and Cc holds Bob.
        EnvelopeContacts chosen = shadowOf(chooser).getResultIntent()
                .getParcelableExtra(ChooseContactsActivity.EXTRA_CHOSEN_CONTACTS);
        assertEquals(ALICE, chosen.mFromList.get(0).mEmail);
        assertEquals(ALICE, chosen.mToList.get(0).mEmail);
        assertEquals(BOB, chosen.mCcList.get(0).mEmail);
    }

    // ---- contact profile

    @Test
    public void profileShowsTheContactItsThreadsAndToggles() throws Exception {
        // The profile receives the contact wrapped in a ContactsNameSortModel whose other five
        // values are 0, and INBOX as its folder.
        Intent intent = new Intent(context, ContactProfileActivity.class)
                .putExtra(ContactProfileActivity.CONTACT_EXTRA, new ContactsNameSortModel(contact(ALICE), 0, 0, 0, 0, 0))
                .putExtra(ContactProfileActivity.FOLDER_EXTRA, "INBOX");
        final ContactProfileActivity profile = open(ContactProfileActivity.class, intent);
        assertEquals(ALICE, profile.emailView.getText().toString());
        assertEquals("Alice", profile.nameView.getText().toString());
        // The history is filled asynchronously; the list becomes visible only after loading, so
        // the count is read after this wait.
        waitUntil(() -> profile.historyListView.getVisibility() == View.VISIBLE);
        assertEquals(1, profile.historyAdapter.getCount());
        assertEquals("Lunch plans", profile.messages.get(0).subject);

        // The favourite toggle stores isFavorite = 1 and leaves a sticky ContactsReloadEvent on
        // the default EventBus for other screens to pick up.
        profile.favoriteView.performClick();
        assertEquals(1, db().getContact(ALICE, OWNER).isFavorite);
        assertNotNull(EventBus.getDefault().getStickyEvent(ContactsReloadEvent.class));

        // getView builds the history row outside any layout; clicking it opens the thread with
        // that message's threadId and the owner's address.
        profile.historyAdapter.getView(0, null, profile.historyListView).performClick();
        Intent thread = shadowOf(profile).getNextStartedActivity();
        assertEquals(profile.messages.get(0).threadId, thread.getLongExtra(ThreadDetailActivity.EXTRA_THREAD_ID, -1));
        assertEquals(OWNER, thread.getStringExtra(ThreadDetailActivity.EXTRA_OWNER_EMAIL));

        // Send mail opens the thread screen in contact mode with Alice as the person extra.
        profile.sendMailView.performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.LAUNCH_CONTACT, chat.getIntExtra(ThreadDetailActivity.EXTRA_LAUNCH_MODE, -1));
        assertEquals(ALICE, ((MailTimeContact) chat.getParcelableExtra(ThreadDetailActivity.EXTRA_PERSON)).mEmail);
    }

    @Test
    public void profileWithoutThreadsSaysSo() throws Exception {
        // Bob was only saved locally and has no mail, so the profile ends on its hint, which is
        // no_chat_with formatted with his name.
        Intent intent = new Intent(context, ContactProfileActivity.class)
                .putExtra(ContactProfileActivity.CONTACT_EXTRA, new ContactsNameSortModel(contact(BOB), 0, 0, 0, 0, 0));
        final ContactProfileActivity profile = open(ContactProfileActivity.class, intent);
        waitUntil(() -> profile.hintView.getVisibility() == View.VISIBLE);
        assertEquals(String.format(context.getString(R.string.no_chat_with), "Bob"), profile.hintView.getText().toString());
    }

    // ---- local search

    @Test
    public void searchFindsMarksAndOpensAndSaysNoResult() throws Exception {
        Intent intent = new Intent(context, GlobalSearchActivity.class).putExtra(GlobalSearchActivity.FOLDER_NAME_EXTRA, "INBOX");
        final GlobalSearchActivity search = open(GlobalSearchActivity.class, intent);

        search.searchEdit.setText("lunch");
        // The search runs asynchronously, so the test waits for exactly one result, the lunch
        // mail, before reading the no-result view.
        waitUntil(() -> search.searchAdapter.getCount() == 1);
        assertEquals(View.GONE, search.noResultView.getVisibility());
        View result = search.searchAdapter.getView(0, null, search.resultList);
        Spanned subject = (Spanned) ((TextView) result.findViewById(R.id.conversation_title)).getText();
        assertEquals("Lunch plans", subject.toString());
        // The lowercase query matches "Lunch plans" regardless of case, and the subject carries
        // exactly one underline span marking the match.
        assertEquals(1, subject.getSpans(0, subject.length(), UnderlineSpan.class).length);
        result.performClick();
        Intent thread = assertStarted(search, ThreadDetailActivity.class);

        search.searchEdit.setText("nothing like this");
        // A query that matches nothing makes the no-result view visible, and the back bar finishes
        // the search screen.
        waitUntil(() -> search.noResultView.getVisibility() == View.VISIBLE);
        search.backBar.performClick();
        assertTrue(search.isFinishing());
    }

    // ---- helpers

    MailTimeContact contact(String email) {
        MailTimeContact contact = db().getContact(email, OWNER);
        // The email is the failure message, so a contact that is missing after the setup names
        // itself.
        assertNotNull(email, contact);
        return contact;
    }

    ChooseContactsActivity chooser(EnvelopeContacts envelope, int mode) throws Exception {
        // Every chooser opens on INBOX with "Lunch plans" as its title and the owner as the
        // sender; the envelope may be null, as in new-message mode.
        Intent intent = ChooseContactsActivity.createIntent(context, "INBOX", envelope, "Lunch plans", OWNER, mode);
        final ChooseContactsActivity chooser = open(ChooseContactsActivity.class, intent);
        // The contacts load asynchronously; four rows is the smallest list the tests rely on.
        waitUntil(() -> chooser.contactsAdapter.getItemCount() >= 4);
        return chooser;
    }

    static void type(ChooseContactsActivity chooser, String text) {
        chooser.searchEditText.setText(text);
        // setText starts the filter; idle() runs the queued main-thread work so that the adapter
        // already shows the filtered models when the caller reads it.
        idle();
    }

    static List<String> emails(ChooseContactsActivity chooser) {
        List<String> emails = new ArrayList<>();
        for (ContactsNameSortModel model : chooser.contactsAdapter.models) emails.add(model.mEmail);
        return emails;
    }

    /** The bound row of the (first) model with this e-mail, laid out as the list shows it. */
    static ContactViewHolder row(ChooseContactsActivity chooser, String email) {
        // indexOf gives the first model with this email, and the assert message lists every email
        // when it is absent.
        int position = emails(chooser).indexOf(email);
        assertTrue(email + " in " + emails(chooser), position >= 0);
        chooser.contactRecyclerView.scrollToPosition(position);
        idle();
        // A measure and layout at a fixed 1080×1920 make the RecyclerView create and bind holders
        // for the visible positions, including the scrolled-to one; without them
        // findViewHolderForAdapterPosition can return null.
        chooser.contactRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chooser.contactRecyclerView.layout(0, 0, 1080, 1920);
        return (ContactViewHolder) chooser.contactRecyclerView.findViewHolderForAdapterPosition(position);
    }
}
