/*
 * Drives MainActivity from the launcher intent, usually after a first sync from the mail server.
 * The tests cover the no-account redirect, the navigation drawer's folders and accounts, and the
 * tab pager. They also cover the message list's paging, refresh and swipe actions with undo, the
 * contacts tab's sections, letter bar, search and reload, the toolbar search and compose buttons,
 * and a refused stored password. The helpers find fragments through the fragment managers and
 * build list rows straight from adapters. They walk the view tree to find text, and poll both the
 * app's engine and the main looper before asserting.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AccountState;
import com.pelmezo.android.litecloud.events.ContactsReloadEvent;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;
import com.pelmezo.android.litecloud.ui.activity.ContactProfileActivity;
import com.pelmezo.android.litecloud.ui.activity.GlobalSearchActivity;
import com.pelmezo.android.litecloud.ui.activity.SettingsActivity;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.activity.login.IMAPLoginActivity;
import com.pelmezo.android.litecloud.ui.activity.login.IMAPLoginActivityTest;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;
import com.pelmezo.android.litecloud.ui.chooser.ContactHolder;
import com.pelmezo.android.litecloud.ui.others.ConfirmDialogFragment;
import com.pelmezo.android.litecloud.ui.uibase.MailTimeSideBar;
import com.pelmezo.android.litecloud.ui.uibase.SmartEditText;
import com.uservoice.uservoicesdk.activity.PortalActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

/**
 * The main screen, started as the launcher starts it, with an account and its mail
 * synced from GreenMail by the engine.
 */
public class MainScreenTest extends MailboxTestBase {

    // ---- launch

    @Test
    public void launchWithoutAccountOpensTheProviderList() throws Exception {
        // With no stored account the activity finishes itself. The next activity it starts must be
        // the provider list.
        final MainActivity activity = launch();
        waitUntil(() -> activity.isFinishing());
        assertStarted(activity, SelectProviderActivity.class);
    }

    @Test
    public void launchWithAccountShowsTheAccountAndItsMail() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false, mail(ALICE, OWNER, "Lunch", "<lunch@test>", null, 2000L));
        firstSync();

        final MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        assertEquals("Test User", text(activity, R.id.user_name));
        assertFalse(activity.isFinishing());
        // threadList first waits until the page has either rows or its empty view, so the subjects
        // are read only after loading.
        assertTrue(subjects(threadList(activity, MainPagerFragment.PAGE_MESSAGES)).contains("Lunch"));
    }

    // ---- drawer

    @Test
    public void drawerOpensFoldersAllAccountsAddAccountAndHelp() throws Exception {
        firstSync();
        final MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        MainNavigationDrawerFragment drawer = drawer(activity);

        // a folder other than MailTime opens its own thread list, here the empty trash
        int trash = folderPosition(drawer, "Trash");
        // A null view is passed to performItemClick, so only the position and id reach the
        // drawer's handler.
        drawer.folderList.performItemClick(null, trash, trash);
        idle();
        final Fragment content = content(activity);
        assertTrue(content instanceof ThreadListFragment);
        assertEquals("Trash", ((ThreadListFragment) content).folderName);
        // The trash's thread list loads asynchronously. The empty view is polled for and then must
        // carry the trash's own message.
        waitUntil(() -> ((ThreadListFragment) content).emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.nothing_in_trash), ((ThreadListFragment) content).emptyText.getText().toString());

        // back to MailTime: the tabs
        drawer.folderList.performItemClick(null, 0, 0);
        idle();
        assertTrue(content(activity) instanceof MainPagerFragment);

        drawer.getView().findViewById(R.id.settings).performClick();
        assertStarted(activity, SettingsActivity.class);
        drawer.getView().findViewById(R.id.add_account).performClick();
        assertStarted(activity, SelectProviderActivity.class);
        drawer.getView().findViewById(R.id.help).performClick();
        assertStarted(activity, PortalActivity.class);
    }

    @Test
    public void drawerChoosesAllAccountsAndSwitchesAccount() throws Exception {
        firstSync();
        // A second account is only stored locally, without a sync. That alone makes the drawer
        // show its all-accounts list.
        db().saveAccount(server.account(ALICE, PASSWORD));
        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        MainNavigationDrawerFragment drawer = drawer(activity);
        assertEquals(View.VISIBLE, drawer.allList.getVisibility());

        drawer.allList.performItemClick(null, 0, 0);
        idle();
        assertTrue(AccountState.isAllSelected());
        assertEquals(context.getString(R.string.all_mails), text(activity, R.id.user_name));
        assertTrue(content(activity) instanceof MainPagerFragment);

        ListView accounts = (ListView) drawer.getView().findViewById(R.id.drawer_account_list);
        // Row 1 of the account list is the second account. Choosing it leaves the all-accounts
        // mode and shows ALICE in the header.
        accounts.performItemClick(null, 1, 1);
        idle();
        assertFalse(AccountState.isAllSelected());
        assertEquals(ALICE, text(activity, R.id.user_email));
    }

    // ---- tabs

    @Test
    public void tabsSwitchPagesAndLeavingContactsEndsEditMode() throws Exception {
        firstSync();
        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        MainPagerFragment pager = (MainPagerFragment) content(activity);
        assertEquals(3, pager.pagerAdapter.getCount());

        clickTab(activity, MainPagerFragment.PAGE_CONTACTS);
        assertEquals(MainPagerFragment.PAGE_CONTACTS, pager.currentPage);
        // Edit mode is switched on directly. Leaving the contacts tab for drafts must then clear
        // the static edit flag.
        activity.setEditMode(true);
        clickTab(activity, MainPagerFragment.PAGE_DRAFTS);
        assertEquals(MainPagerFragment.PAGE_DRAFTS, pager.currentPage);
        assertFalse(MainActivity.isEditMode());
    }

    // ---- thread list

    @Test
    public void threadListShowsNewestFirstRefreshesAndLoadsMore() throws Exception {
        // Appends 25 numbered inbox mails. The assertions expect subjects Hello 1 to Hello 25,
        // with higher numbers newer.
        appendNumbered("Hello ", "in", 25);
        firstSync();

        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        final ThreadListFragment list = threadList(activity, MainPagerFragment.PAGE_MESSAGES);
        // One page holds ten threads, newest first: index 0 is "Hello 25" and index 9 is "Hello
        // 16".
        waitUntil(() -> list.threads.size() == 10);
        assertEquals("Hello 25", list.threads.get(0).subject);
        assertEquals("Hello 16", list.threads.get(9).subject);
        // Still unread, because the overridden firstSync cleared the SEEN flags the server set
        // during the fetch.
        assertEquals(0, list.threads.get(0).meta.isSeen);

        // scrolling to the end shows the next page of stored threads
        list.onLoadMore();
        // The second page shows threads 20 down to 11 from local storage.
        waitUntil(() -> list.threads.size() == 20);
        // fewer than a page stored beyond those shown: the server has nothing older, the rest shows
        TestEngine.awaitIdle(WAIT);
        idle();
        list.onLoadMore();
        waitUntil(() -> list.threads.size() == 25);

        // pulling down checks the server for new mail
        server.append(OWNER, PASSWORD, "INBOX", false, mail(ALICE, OWNER, "Fresh news", "<fresh@test>", null, 90000L));
        list.onRefresh();
        waitUntil(() -> {
            // Each poll also lets the engine finish pending work, because the refresh result
            // reaches the list through the engine.
            TestEngine.awaitIdle(WAIT);
            return !list.threads.isEmpty() && "Fresh news".equals(list.threads.get(0).subject)
                    && list.emptyLayout.getVisibility() == View.GONE;
        });
        // the empty Sent folder's check, coming after the rows are listed, leaves them shown
        TestEngine.controller().onPageLoaded(db().getAccountByEmail(OWNER).getSentFolder(),
                MailTimeApplication.getInstance().service.getCurrentAccount(), 10);
        TestEngine.awaitIdle(WAIT);
        idle();
        assertEquals(View.GONE, list.emptyLayout.getVisibility());

        // a tap opens the thread
        list.threadList.performItemClick(null, 1, 0);
        assertStarted(activity, ThreadDetailActivity.class);
    }

    @Test
    public void swipeMarksReadArchivesAndTrashesWithUndo() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER, "Keep", "<keep@test>", null, 1000L),
                mail(ALICE, OWNER, "Archive me", "<arch@test>", null, 2000L));
        firstSync();
        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        final ThreadListFragment list = threadList(activity, MainPagerFragment.PAGE_MESSAGES);
        waitUntil(() -> list.threads.size() == 2);

        // mark the older row read: the row shows it at once, the server gets the flag
        row(list, 1).findViewById(R.id.markTV).performClick();
        assertEquals(1, list.threads.get(1).meta.isSeen);
        waitUntil(() -> seenOnServer("Keep"));

        // archive the newest row; after the undo window it is on the server's Archive
        row(list, 0).findViewById(R.id.archiveTV).performClick();
        // The archived row leaves the list at once. The server move only happens later, so the
        // test polls the Archive folder's count.
        assertEquals(1, list.threads.size());
        waitUntil(() -> server.count(OWNER, PASSWORD, "Archive") == 1);
        // let the archive's snackbar time out, so the next Undo is the trash's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // trash the other one and undo at once: it comes back and stays in the inbox
        row(list, 0).findViewById(R.id.trashTv).performClick();
        assertEquals(0, list.threads.size());
        // clickText finds the first TextView reading Undo, ignoring case, anywhere under the
        // window's decor view.
        clickText(activity, context.getString(R.string.undo));
        assertEquals("Keep", list.threads.get(0).subject);
        // Sleeps in real time and then waits for the engine. A trash move the undo had not
        // cancelled would have reached the server by then, so a Trash count of zero shows it was
        // cancelled.
        SystemClock.sleep(2500);
        TestEngine.awaitIdle(WAIT);
        assertEquals(0, server.count(OWNER, PASSWORD, "Trash"));
    }

    // ---- contacts tab

    @Test
    public void contactsAreGroupedByLetterJumpFilterAndOpen() throws Exception {
        firstSync();
        MailTimeDatabaseHelper db = db();
        // All three contacts belong to OWNER, so they appear in the current account's contacts
        // tab.
        db.saveContact(new MailTimeContact("Bob", "bob@test.example", OWNER, 0, 0, 1, 1, false, ""));
        db.saveContact(new MailTimeContact("Anna", "anna@test.example", OWNER, 0, 0, 1, 2, false, ""));
        db.saveContact(new MailTimeContact("张伟", "zhang@test.example", OWNER, 0, 0, 1, 3, false, ""));
        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        clickTab(activity, MainPagerFragment.PAGE_CONTACTS);
        final ContactsFragment contacts = (ContactsFragment) page(activity, MainPagerFragment.PAGE_CONTACTS);
        // Five rows are expected: the three saved contacts plus two rows from the first sync, one
        // of them the favourite copy.
        waitUntil(() -> contacts.adapter.getContactCount() == 5);
        // the support contact that the first sync adds is a favourite: its copy heads the list
        assertEquals(context.getString(R.string.favorite), contacts.adapter.models.get(0).sortLetters);
        assertEquals("A", contacts.adapter.models.get(1).sortLetters);
        assertEquals("B", contacts.adapter.models.get(2).sortLetters);
        assertEquals("M", contacts.adapter.models.get(3).sortLetters);
        assertEquals("Z", contacts.adapter.models.get(4).sortLetters);
        // Position 5 comes right after the five contact rows. Binding it gives the footer, which
        // shows the contact count.
        RecyclerView.ViewHolder footer = contacts.adapter.createViewHolder(contacts.recyclerView, contacts.adapter.getItemViewType(5));
        contacts.adapter.bindViewHolder(footer, 5);
        assertEquals(String.format(context.getString(R.string.sum_contacts), "5"), ((ContactHolder) footer).footerView.getText().toString());

        // the letter bar jumps to Z
        MailTimeSideBar bar = contacts.sideBar;
        // Hits the middle of the second-to-last letter band. With N letters band i spans i/N to
        // (i+1)/N of the height, so its middle is (N-1.5)/N. For example 27 letters on a 540-pixel
        // bar give y = 510.
        float y = (MailTimeSideBar.LETTERS.length - 1.5f) / MailTimeSideBar.LETTERS.length * bar.getHeight();
        // A single ACTION_DOWN at x = 1 is enough for the bar to report the letter under it in the
        // overlay text.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        idle();
        assertEquals("Z", contacts.sideBarTextView.getText().toString());

        // the search bar filters in place
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar_search).getVisibility());
        ((SmartEditText) activity.findViewById(R.id.searchET)).setText("Bo");
        idle();
        assertEquals(1, contacts.adapter.getContactCount());
        assertEquals("bob@test.example", contacts.adapter.models.get(0).mEmail);

        // a tap opens the profile
        ((ContactHolder) contacts.recyclerView.findViewHolderForAdapterPosition(0)).itemLayout.performClick();
        assertStarted(activity, ContactProfileActivity.class);

        // closing the search lists all contacts again
        activity.findViewById(R.id.backNormalToolsBarRL).performClick();
        idle();
        assertEquals(5, contacts.adapter.getContactCount());

        // a contact change reloads the list
        db.saveContact(new MailTimeContact("Carl", "carl@test.example", OWNER, 0, 0, 1, 4, false, ""));
        // Posted sticky, so a subscriber that registers after the post still receives the event
        // and reloads the saved contact.
        EventBus.getDefault().postSticky(new ContactsReloadEvent());
        waitUntil(() -> contacts.adapter.getContactCount() == 6);
    }

    // ---- search bar and compose

    @Test
    public void searchOpensGlobalSearchClearClosesAndComposeChoosesContacts() throws Exception {
        firstSync();
        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        clickTab(activity, MainPagerFragment.PAGE_MESSAGES);

        activity.findViewById(R.id.search).performClick();
        Intent search = assertStarted(activity, GlobalSearchActivity.class);
        // On the messages tab the search button opens the global search screen. It passes MAILTIME
        // as the folder to search.
        assertEquals("MAILTIME", search.getStringExtra("folderName"));

        clickTab(activity, MainPagerFragment.PAGE_CONTACTS);
        // On the contacts tab the same button opens the in-place search bar instead.
        activity.findViewById(R.id.search).performClick();
        ((SmartEditText) activity.findViewById(R.id.searchET)).setText("x");
        activity.findViewById(R.id.backNormalToolsBarRL).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_toolbar_search).getVisibility());
        // Closing the bar hides it and clears the typed text.
        assertEquals("", text(activity, R.id.searchET));

        activity.findViewById(R.id.composeIV).performClick();
        assertStarted(activity, ChooseContactsActivity.class);
    }

    // ---- expired password

    @Test
    public void refusedStoredPasswordAsksToLogInAgain() throws Exception {
        firstSync();
        MainActivity activity = launch();
        waitForText(activity, R.id.user_email, OWNER);
        ThreadListFragment list = threadList(activity, MainPagerFragment.PAGE_MESSAGES);
        TestEngine.awaitIdle(WAIT);
        // The password is changed on the server only. The app's stored password is now refused on
        // the next connection.
        server.greenMail.getUserManager().getUserByEmail(OWNER).setPassword("changed");

        list.onRefresh();
        TestEngine.awaitIdle(WAIT);
        idle();
        ConfirmDialogFragment dialog = null;
        // Scans all fragments and keeps the last confirm dialog found. It is null if none was
        // shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialogFragment) dialog = (ConfirmDialogFragment) fragment;
        }
        assertNotNull(dialog);
        assertEquals(context.getString(R.string.error_incorrect_password_re_login),
                ((TextView) dialog.getView().findViewById(R.id.dialogMsgTV)).getText().toString());
        dialog.getView().findViewById(R.id.yesTV).performClick();
        assertStarted(activity, IMAPLoginActivity.class);

        // logging in again with the new password keeps it: the next start syncs without the prompt
        IMAPLoginActivityTest.fillForm(server, OWNER, "changed").findViewById(R.id.imap_loginTV).performClick();
        TestEngine.awaitIdle(WAIT);
        MainActivity next = launch();
        waitForText(next, R.id.user_email, OWNER);
        // A fresh launch with the new password must refresh without any confirm dialog among its
        // fragments.
        threadList(next, MainPagerFragment.PAGE_MESSAGES).onRefresh();
        TestEngine.awaitIdle(WAIT);
        idle();
        for (Fragment fragment : next.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ConfirmDialogFragment);
        }
    }

    // ---- helpers

    /** The first sync as a login starts it, done before the app is launched. */
    @Override
    protected MailAccountBase firstSync() throws Exception {
        MailAccountBase account = super.firstSync();
        // GreenMail marks a fetched body seen even in a folder opened read-only (EXAMINE), where a
        // real server leaves the flag alone: clear it as such a server would have kept it.
        Store store = server.openStore(OWNER, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_WRITE);
        // Clears SEEN on every INBOX message through a read-write open. A plain read-only EXAMINE
        // could not change the flags.
        inbox.setFlags(inbox.getMessages(), new Flags(Flags.Flag.SEEN), false);
        store.close();
        return account;
    }

    /** The launcher's Intent from the manifest, started through create, start and resume. */
    MainActivity launch() {
        // The package's launcher intent must resolve to MainActivity, so the test starts the app
        // the way the launcher does.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = open(MainActivity.class, intent);
        // Runs the main looper once more after the activity is resumed, so work posted during
        // start-up is done before the test reads the screen.
        idle();
        return activity;
    }

    /**
     * Returns the SEEN flag of the first INBOX message with that exact subject, or false if none
     * matches. The store is closed on every path.
     */
    boolean seenOnServer(String subject) throws Exception {
        Store store = server.openStore(OWNER, PASSWORD);
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            for (Message message : inbox.getMessages()) {
                if (subject.equals(message.getSubject())) return message.isSet(Flags.Flag.SEEN);
            }
            return false;
        } finally {
            store.close();
        }
    }

    static MainNavigationDrawerFragment drawer(MainActivity activity) {
        return (MainNavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_navigation_drawer);
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Scans the drawer's folders by full name. If the folder is missing it fails with an
     * AssertionError naming it.
     */
    static int folderPosition(MainNavigationDrawerFragment drawer, String fullName) {
        for (int i = 0; i < drawer.folderAdapter.getCount(); i++) {
            if (((MailTimeFolder) drawer.folderAdapter.getItem(i)).fullName.equals(fullName)) return i;
        }
        throw new AssertionError(fullName + " not in the drawer");
    }

    /** Clicks the tab as the user does; the pager follows. */
    static void clickTab(MainActivity activity, int page) {
        // The tab strip is the indicator's first child, and its child at index page is that page's
        // tab.
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.vp_indicator);
        ((ViewGroup) indicator.getChildAt(0)).getChildAt(page).performClick();
        idle();
    }

    static Fragment page(MainActivity activity, int page) {
        MainPagerFragment pager = (MainPagerFragment) content(activity);
        ViewPager viewPager = (ViewPager) pager.getView().findViewById(R.id.pager);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
        // This returns null for a page never created.
        return pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + page);
    }

    static ThreadListFragment threadList(MainActivity activity, int page) throws Exception {
        final ThreadListFragment list = (ThreadListFragment) page(activity, page);
        // A list counts as loaded once it has rows or shows its empty view. Callers read threads
        // only after that.
        waitUntil(() -> !list.threads.isEmpty() || list.emptyLayout.getVisibility() == View.VISIBLE);
        return list;
    }

    static List<String> subjects(ThreadListFragment list) {
        List<String> subjects = new ArrayList<>();
        for (MessageRecord record : list.threads) subjects.add(record.subject);
        return subjects;
    }

    static View row(ThreadListFragment list, int position) {
        // A null convertView makes the adapter build and bind a new row each call. Clicks on it go
        // straight to that row's own listeners.
        return list.adapter.getView(position, null, list.threadList);
    }

    static void clickText(MainActivity activity, String text) {
        idle();
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        // Depth-first, parent before children. The first TextView whose text matches, ignoring
        // case, wins, and null means no match.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
