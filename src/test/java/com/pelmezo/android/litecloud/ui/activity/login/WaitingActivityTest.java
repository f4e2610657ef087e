package com.pelmezo.android.litecloud.ui.activity.login;

import android.Manifest;
import android.content.Intent;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginFailureEvent;
import com.pelmezo.android.litecloud.testsupport.EventRecorder;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestDb;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waiting screen after a login: a refused login shows its reason, too many connections open help. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WaitingActivityTest {
    private static final String ME = "newuser@example.test";

    private TestMailServer server;
    private EventRecorder events;

    @Before
    public void setUp() {
        server = new TestMailServer();
        server.addUser(ME, "secret-pass");
        events = new EventRecorder();
    }

    @After
    public void tearDown() throws Exception {
        TestEngine.awaitIdle(30000);
        TestEngine.reset();
        TestDb.reset();
        events.unregister();
        server.stop();
    }

    @Test
    public void wrongPasswordShowsTheReasonAndCloses() throws Exception {
        IMAPLoginActivity login = IMAPLoginActivityTest.fillForm(server, ME, "wrong-pass");
        login.findViewById(R.id.imap_loginTV).performClick();
        // Without READ_CONTACTS the login asks for it, then opens the waiting screen.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(BaseLoginActivity.CONTACTS_PERMISSION_REQUEST_CODE, shadowOf(login).getLastRequestedPermission().requestCode);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(login).clearNextStartedActivities();
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, next).setup().get();

        LoginFailureEvent failure = events.await(LoginFailureEvent.class, 30000);
        assertNotNull(failure);
        shadowOf(waiting.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(waiting.getString(R.string.account_init_failed_due_to)));
        assertTrue(waiting.isFinishing());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        TestEngine.awaitIdle(30000);
        assertNull(TestDb.open().getAccountByEmail(ME));
    }

    @Test
    public void tooManyConnectionsOpensTheHelpScreen() throws Exception {
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class,
                WaitingActivity.getStartIntent(RuntimeEnvironment.getApplication(), ME)).setup().get();

        EventBus.getDefault().post(new LoginFailureEvent(server.account(ME, "secret-pass"),
                "javax.mail.AuthenticationFailedException: [LIMIT] Too many simultaneous connections"));
        shadowOf(waiting.getMainLooper()).idle();

        assertEquals(TooManyActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waiting.isFinishing());
    }
}
