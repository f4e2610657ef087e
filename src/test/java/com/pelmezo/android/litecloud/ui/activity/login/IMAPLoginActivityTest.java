/*
 * Drives the custom mail login end to end against the GreenMail server supplied by the test base.
 * fillForm builds the activity, types the account fields, opens the advanced block, and sets host,
 * credentials, port and no security for both IMAP and SMTP. It is public and static, and the
 * waiting-screen test reuses it with a wrong password. The first test clicks connect and follows
 * the started waiting screen, the contacts service, the system account, the success event and the
 * stored account on to the main screen. The second test checks field validation, and there no
 * activity is started.
 */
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
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom IMAP/SMTP login, from the form to a synced account on GreenMail. */
public class IMAPLoginActivityTest extends MailboxTestBase {

    /**
     * setText still fires the form's text watchers, so the enabled state of connect follows as it
     * would for typed input.
     */
    private static void type(IMAPLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the security chooser of one server row, picks the no-security option, and checks that
     * the dialog closed and that the row's label reads the none string. It reads the latest
     * dialog, so it must run straight after that row's click, one row at a time.
     */
    private static void chooseSecurity(IMAPLoginActivity activity, int rowId, int labelId) {
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.noneRB).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.none), ((TextView) activity.findViewById(labelId)).getText().toString());
    }

    /** Fills the form as a user would, for this machine's GreenMail with plain connections. */
    public static IMAPLoginActivity fillForm(TestMailServer server, String email, String password) {
        IMAPLoginActivity activity = Robolectric.buildActivity(IMAPLoginActivity.class).setup().get();
        TextView connect = (TextView) activity.findViewById(R.id.imap_loginTV);
        // Connect starts disabled and is enabled once the three basic fields hold text.
        assertFalse(connect.isEnabled());
        type(activity, R.id.imap_emailET, email);
        type(activity, R.id.imap_passwordET, password);
        type(activity, R.id.imap_display_nameET, "New User");
        assertTrue(connect.isEnabled());

        // Opening the advanced block makes the server fields visible, which is checked before they
        // are filled.
        activity.findViewById(R.id.imap_advancedTV).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imap_serverLL).getVisibility());
        type(activity, R.id.imap_hostnameET, TestMailServer.HOST);
        type(activity, R.id.imap_usernameET, email);
        type(activity, R.id.imap__provider_passwordET, password);
        // The ports are read from the server instance, so the form points at whatever ports it
        // listens on.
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
        Application app = (Application) context;
        // Granting READ_CONTACTS up front means no permission request, so the click goes straight
        // on to the waiting screen; the waiting-screen test covers the path without the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        IMAPLoginActivity activity = fillForm(server, OWNER, PASSWORD);

        activity.findViewById(R.id.imap_loginTV).performClick();

        // The login hands the email to the waiting screen and finishes itself.
        Intent waiting = assertStarted(activity, WaitingActivity.class);
        assertEquals(OWNER, waiting.getStringExtra(WaitingActivity.EXTRA_EMAIL));
        assertTrue(activity.isFinishing());
        // The contacts load is started for the same owner, keyed by the base class's owner-email
        // extra.
        Intent contacts = startedService(LoadPhoneContactsService.class);
        assertNotNull(contacts);
        assertEquals(OWNER, contacts.getStringExtra(BaseLoginActivity.OWNER_EMAIL_KEY));
        // The system account that the periodic sync runs for.
        Account[] systemAccounts = AccountManager.get(app).getAccountsByType("com.pelmezo.litecloud.account");
        assertEquals(1, systemAccounts.length);
        assertEquals(OWNER, systemAccounts[0].name);

        // The success event comes from the sync engine, so the test waits up to WAIT for it, then
        // waits for the engine to go idle before it looks up the stored account.
        LoginSuccessEvent success = events.await(LoginSuccessEvent.class, WAIT);
        assertNotNull(success);
        assertEquals(OWNER, success.account.email);
        TestEngine.awaitIdle(WAIT);
        assertNotNull(db().getAccountByEmail(OWNER));

        // The waiting screen's last page offers the way on to the main screen.
        WaitingActivity waitingActivity = open(WaitingActivity.class, waiting);
        ((ViewPager) waitingActivity.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        View start = waitingActivity.findViewById(R.id.start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertStarted(waitingActivity, MainActivity.class);
        assertTrue(waitingActivity.isFinishing());
    }

    @Test
    public void missingServerHostShowsTheErrorInTheOpenedAdvancedBlock() {
        IMAPLoginActivity activity = Robolectric.buildActivity(IMAPLoginActivity.class).setup().get();
        type(activity, R.id.imap_emailET, OWNER);
        type(activity, R.id.imap_passwordET, PASSWORD);
        type(activity, R.id.imap_display_nameET, "New User");

        // With both host fields empty, validation opens both server blocks, marks both hosts as
        // required and focuses the IMAP host.
        activity.findViewById(R.id.imap_loginTV).performClick();

        EditText imapHost = (EditText) activity.findViewById(R.id.imap_hostnameET);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imap_serverLL).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.smtp_serverLL).getVisibility());
        assertEquals(activity.getString(R.string.error_field_required), imapHost.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required), ((EditText) activity.findViewById(R.id.smtp_hostnameET)).getError().toString());
        assertTrue(imapHost.hasFocus());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a port too long for a number is an error on its field, not a crash
        IMAPLoginActivity filled = fillForm(server, OWNER, PASSWORD);
        // fillForm leaves an otherwise valid form, so the port is the only fault. 99999999999 is
        // above Integer.MAX_VALUE (2147483647), and the field shows the required-field message
        // rather than a separate range message.
        type(filled, R.id.imap_portET, "99999999999");
        filled.findViewById(R.id.imap_loginTV).performClick();
        assertEquals(activity.getString(R.string.error_field_required), ((EditText) filled.findViewById(R.id.imap_portET)).getError().toString());
        assertNull(shadowOf(filled).getNextStartedActivity());
    }
}
