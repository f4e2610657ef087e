package com.pelmezo.android.litecloud.ui.activity.login;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.service.LoadPhoneContactsService;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom IMAP/SMTP login, from the form to a synced account on GreenMail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class IMAPLoginActivityTest {
    private static final String ME = "newuser@example.test";
    private static final String PASSWORD = "secret-pass";

    private TestMailServer server;
    private EventRecorder events;

    @Before
    public void setUp() {
        server = new TestMailServer();
        server.addUser(ME, PASSWORD);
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

    private static void type(IMAPLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void chooseSecurity(IMAPLoginActivity activity, int rowId, int labelId) {
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.noneRB).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.none), ((TextView) activity.findViewById(labelId)).getText().toString());
    }

    /** Fills the form as a user would, for this machine's GreenMail with plain connections. */
    static IMAPLoginActivity fillForm(TestMailServer server, String email, String password) {
        IMAPLoginActivity activity = Robolectric.buildActivity(IMAPLoginActivity.class).setup().get();
        TextView connect = (TextView) activity.findViewById(R.id.imap_loginTV);
        assertFalse(connect.isEnabled());
        type(activity, R.id.imap_emailET, email);
        type(activity, R.id.imap_passwordET, password);
        type(activity, R.id.imap_display_nameET, "New User");
        assertTrue(connect.isEnabled());

        activity.findViewById(R.id.imap_advancedTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imap_serverLL).getVisibility());
        type(activity, R.id.imap_hostnameET, TestMailServer.HOST);
        type(activity, R.id.imap_usernameET, email);
        type(activity, R.id.imap__provider_passwordET, password);
        type(activity, R.id.imap_portET, String.valueOf(server.imapPort()));
        chooseSecurity(activity, R.id.imap_securitytypeRL, R.id.imap_securitytypeTV);
        type(activity, R.id.smtp_hostnameET, TestMailServer.HOST);
        type(activity, R.id.smtp_usernameET, email);
        type(activity, R.id.smtp_passwordET, password);
        type(activity, R.id.smtp_portET, String.valueOf(server.smtpPort()));
        chooseSecurity(activity, R.id.smtp_securitytypeRL, R.id.smtp_securitytypeTV);
        return activity;
    }

    @Test
    public void customLoginReachesASyncedAccountOnGreenMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        IMAPLoginActivity activity = fillForm(server, ME, PASSWORD);

        activity.findViewById(R.id.imap_loginTV).performClick();

        Intent waiting = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals(ME, waiting.getStringExtra(WaitingActivity.EXTRA_EMAIL));
        assertTrue(activity.isFinishing());
        Intent contacts = shadowOf(app).getNextStartedService();
        assertEquals(LoadPhoneContactsService.class.getName(), contacts.getComponent().getClassName());
        assertEquals(ME, contacts.getStringExtra(BaseLoginActivity.OWNER_EMAIL_KEY));
        // The system account that the periodic sync runs for.
        Account[] systemAccounts = AccountManager.get(app).getAccountsByType("com.pelmezo.litecloud.account");
        assertEquals(1, systemAccounts.length);
        assertEquals(ME, systemAccounts[0].name);

        LoginSuccessEvent success = events.await(LoginSuccessEvent.class, 30000);
        assertNotNull(success);
        assertEquals(ME, success.account.email);
        TestEngine.awaitIdle(30000);
        assertNotNull(TestDb.open().getAccountByEmail(ME));

        // The waiting screen's last page offers the way on to the main screen.
        WaitingActivity waitingActivity = Robolectric.buildActivity(WaitingActivity.class, waiting).setup().get();
        ((ViewPager) waitingActivity.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(waitingActivity.getMainLooper()).idle();
        View start = waitingActivity.findViewById(R.id.start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(waitingActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waitingActivity.isFinishing());
    }

    @Test
    public void missingServerHostShowsTheErrorInTheOpenedAdvancedBlock() {
        IMAPLoginActivity activity = Robolectric.buildActivity(IMAPLoginActivity.class).setup().get();
        type(activity, R.id.imap_emailET, ME);
        type(activity, R.id.imap_passwordET, PASSWORD);
        type(activity, R.id.imap_display_nameET, "New User");

        activity.findViewById(R.id.imap_loginTV).performClick();

        EditText imapHost = (EditText) activity.findViewById(R.id.imap_hostnameET);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imap_serverLL).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smtp_serverLL).getVisibility());
        assertEquals(activity.getString(R.string.error_field_required), imapHost.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required), ((EditText) activity.findViewById(R.id.smtp_hostnameET)).getError().toString());
        assertTrue(imapHost.hasFocus());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
