/*
 * Runs one sync the way the system does. Both manifest services are resolved by their actions and
 * bound, then the sync adapter's binder is called with a sync context whose onFinished hands the
 * SyncResult back through a latch. Beforehand the test adds a folder and a message on the mail
 * server after the first sync and reports a connected Wi-Fi network. Afterwards it checks the
 * result's insert count and the database.
 */
package com.pelmezo.android.litecloud.outside;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.pelmezo.android.litecloud.service.GenericAccountService;
import com.pelmezo.android.litecloud.service.SyncService;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system's periodic sync of the app's account, through the services the manifest binds. */
public class SystemSyncTest extends OutsideTestBase {

    /**
     * Authority the sync is started on, the same one the login test's periodic sync is registered
     * for.
     */
    static final String AUTHORITY = "com.pelmezo.android.litecloud.provider";

    @Test
    public void syncOnWifiReconcilesFoldersAndLoadsTheInbox() throws Exception {
        // The first sync sets the baseline, so the folder and message added next are new to this
        // sync.
        firstSync();
        server.createFolders(OWNER, PASSWORD, "Projects");
        server.append(OWNER, PASSWORD, "INBOX", false, TestMailServer.message(ALICE, OWNER, "Plan", "Hi",
                "<plan@test>", null, new Date()));
        // Wi-Fi is set as both connected and the active network, the condition this test names.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);

        // Binding the authenticator as well checks that the manifest declares it for the account
        // type the sync runs on.
        assertNotNull(bind(new Intent("android.accounts.AccountAuthenticator"), GenericAccountService.class));
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(bind(new Intent("android.content.SyncAdapter"), SyncService.class));
        // the sync manager calls as the system
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // startSync returns before the sync is done; the latch and one-element array carry the
        // result out of onFinished.
        final CountDownLatch finished = new CountDownLatch(1);
        final SyncResult[] result = new SyncResult[1];
        adapter.startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                finished.countDown();
            }
        }, AUTHORITY, new Account(OWNER, GenericAccountService.ACCOUNT_TYPE), new Bundle());
        assertTrue(finished.await(WAIT, TimeUnit.MILLISECONDS));
        TestEngine.awaitIdle(WAIT);

        assertEquals(1, result[0].stats.numInserts);
        assertNotNull(db().getFolder("Projects", OWNER));
        // The account's MailTime folder must be set once the sync has reconciled folders.
        assertNotNull(db().getAccountByEmail(OWNER).getMailTimeFolder());
        assertNotNull(db().getMessage("<plan@test>", OWNER));
    }

    /** The manifest's service for the action, created and bound as the system binds it. */
    private IBinder bind(Intent action, Class<? extends android.app.Service> expected) {
        // setPackage limits resolution to the app's own manifest; once the resolved class matches,
        // the explicit component is set before onBind, as the system binds.
        action.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(action, 0);
        assertNotNull(info);
        assertEquals(expected.getName(), info.serviceInfo.name);
        action.setComponent(new ComponentName(context, info.serviceInfo.name));
        return Robolectric.buildService(expected, action).create().get().onBind(action);
    }
}
