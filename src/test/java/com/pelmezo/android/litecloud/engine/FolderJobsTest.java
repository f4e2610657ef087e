/*
 * Drives the mail engine against the test server and watches the results in the local database and
 * on the event bus. The first test adds mail after firstSync and checks that a folder check
 * fetches only the new message and its body. The second test holds the controller's worker with a
 * blocking command, so two checks of one folder are queued together. The third test changes the
 * server directly through JavaMail, then runs MailTimeSyncAdapter.onPerformSync and waits on
 * TestEngine.awaitIdle until the queued jobs finish.
 */
package com.pelmezo.android.litecloud.engine;

import android.accounts.Account;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pelmezo.android.litecloud.events.FolderCheckResultEvent;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.service.GenericAccountService;
import com.pelmezo.android.litecloud.service.MailTimeSyncAdapter;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.TestEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: new mail in a folder (onPageLoaded) and the full reconcile the OS sync queues. */
public class FolderJobsTest extends MailboxTestBase {

    @Test
    public void newMailIsFetchedSinceTheLastUid() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false, mail(ALICE, OWNER, "First", "<a1@test>", null, 1000L));
        MailAccountBase account = firstSync();
        // This message is added after the first sync, so it is the only one above the UID the sync
        // stored.
        server.append(OWNER, PASSWORD, "INBOX", false, mail(ALICE, OWNER, "Second", "<a2@test>", null, 2000L));

        MailTimeFolder inbox = account.getAccount().getInboxFolder();
        TestEngine.controller().onPageLoaded(inbox, account, 10);
        // onPageLoaded only queues the check, so the test waits for the controller to go idle
        // before reading events.
        TestEngine.awaitIdle(WAIT);

        FolderCheckResultEvent result = events.await(FolderCheckResultEvent.class, 0);
        assertNotNull(result);
        assertEquals("INBOX", result.folderName);
        assertEquals(2, result.position);
        assertEquals(1, result.total);
        // The new message's body-load flag reads 1, as it does in FirstSyncTest for a body that
        // has been fetched.
        assertEquals(1, db().getMessageBodyLoad("<a2@test>", OWNER));
    }

    @Test
    public void aCheckOfAFolderAlreadyQueuedIsNotQueuedTwice() throws Exception {
        MailAccountBase account = new MailAccountBase(server.account(OWNER, PASSWORD));
        MailTimeFolder local = new MailTimeFolder("Mail App", "MAILTIME", 0, 0, 0, "", OWNER, null, true);
        final CountDownLatch release = new CountDownLatch(1);
        // The blocking command occupies the controller's worker, so both onPageLoaded calls below
        // are queued while the first is still pending.
        TestEngine.controller().postCommand("hold the worker", new Runnable() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // run cannot throw a checked exception, so an interrupt is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        });

        TestEngine.controller().onPageLoaded(local, account, 10);
        TestEngine.controller().onPageLoaded(local, account, 10);
        release.countDown();
        TestEngine.awaitIdle(WAIT);

        // Only one event arrives, so the second request for the same folder was dropped rather
        // than run twice.
        assertEquals(1, events.all(FolderCheckResultEvent.class).size());
    }

    @Test
    public void syncAdapterReconcilesFoldersAndInboxWithTheServer() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER, "Gone", "<k1@test>", null, 1000L),
                mail(ALICE, OWNER, "Read", "<k2@test>", null, 2000L));
        firstSync();

        // These changes are made on the server after the first sync and behind the app's back, so
        // only the reconcile can discover them.
        Store store = server.openStore(OWNER, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_WRITE);
        Message[] messages = inbox.getMessages();
        messages[0].setFlag(Flags.Flag.DELETED, true);
        messages[1].setFlag(Flags.Flag.SEEN, true);
        // Closing with true expunges the message flagged DELETED, so <k1@test> is gone from the
        // server.
        inbox.close(true);
        store.getFolder("Projects").create(Folder.HOLDS_MESSAGES);
        store.close();
        server.append(OWNER, PASSWORD, "INBOX", false, mail(ALICE, OWNER, "New", "<k3@test>", null, 3000L));

        // Reports a connected Wi-Fi network to anything that asks the ConnectivityManager during
        // the sync.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Called directly with the app's account type and provider authority and a null provider
        // client, as the OS would start it.
        new MailTimeSyncAdapter(context).onPerformSync(new Account(OWNER, GenericAccountService.ACCOUNT_TYPE),
                new Bundle(), "com.pelmezo.android.litecloud.provider", null, new SyncResult());
        // The adapter queues its work on the controller, so the test waits for idle before
        // checking the database.
        TestEngine.awaitIdle(WAIT);

        // All three changes are mirrored locally: the expunged message is removed, the seen flag
        // is copied and the new mail is added.
        assertNull(db().getMessage("<k1@test>", OWNER));
        assertEquals(1, db().getMessage("<k2@test>", OWNER).isSeen);
        assertNotNull(db().getMessage("<k3@test>", OWNER));
        // the folder row the sync inserted reads back, and does not cut the list short
        Set<String> folders = new HashSet<>();
        for (MailTimeFolder f : db().getFolders(OWNER)) folders.add(f.fullName);
        assertTrue(folders.toString(), folders.containsAll(java.util.Arrays.asList("INBOX", "Sent", "Trash", "Projects")));
    }
}
