package com.pelmezo.android.litecloud.outside;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.EventRecorder;
import com.pelmezo.android.litecloud.testsupport.OutsideServers;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestDb;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outside services' stand-ins on loopback (OutsideServers), a password mailbox owner@test.example
 * on a plain GreenMail, and the app's engine, database and event bus. The JDK's TLS (not
 * Robolectric's Conscrypt, which refuses GreenMail's server ciphers) serves the stand-in mail hosts;
 * the instrumented stand-in package gives these tests a sandbox of their own (OutsideServers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, instrumentedPackages = "com.pelmezo.android.litecloud.standin")
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class OutsideTestBase {

    static final String OWNER = "owner@test.example";
    static final String PASSWORD = "secret";
    static final String ALICE = "alice@test.example";
    static final long WAIT = 30000;

    OutsideServers outside;
    TestMailServer server;
    EventRecorder events;
    Context context;

    @Before
    public void startServers() throws Exception {
        context = RuntimeEnvironment.getApplication();
        outside = new OutsideServers();
        server = new TestMailServer();
        server.addUser(OWNER, PASSWORD);
        server.createFolders(OWNER, PASSWORD, "Sent", "Archive", "Trash");
        events = new EventRecorder();
    }

    @After
    public void stopServers() throws Exception {
        TestEngine.awaitIdle(WAIT);
        TestEngine.reset();
        events.unregister();
        TestDb.reset();
        server.stop();
        outside.stop();
    }

    MailTimeDatabaseHelper db() {
        return MailTimeDatabaseHelper.getInstance(context);
    }

    /** The first sync as BaseLoginActivity starts it, done. */
    MailAccountBase firstSync() throws Exception {
        MailAccountBase account = new MailAccountBase(server.account(OWNER, PASSWORD));
        TestEngine.controller().onStart(account);
        TestEngine.awaitIdle(WAIT);
        assertNotNull(events.await(LoginSuccessEvent.class, 0));
        return account;
    }

    /** The device has Play services, so the app registers for push. */
    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The next service the app started of the class, or null. */
    Intent startedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper and waits for the app's threads until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("condition not reached in " + WAIT + " ms");
    }
}
