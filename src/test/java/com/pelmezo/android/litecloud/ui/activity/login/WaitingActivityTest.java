/*
 * Follows the waiting screen's two failure outcomes, which arrive as a LoginFailureEvent on the
 * EventBus. The first test runs a real login with a wrong password through fillForm and the sync
 * engine. The second posts the event directly with a connection-limit reason, so no server round
 * trip is needed.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.Manifest;
import android.content.Intent;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginFailureEvent;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.TestEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waiting screen after a login: a refused login shows its reason, too many connections open help. */
public class WaitingActivityTest extends MailboxTestBase {

    @Test
    public void wrongPasswordShowsTheReasonAndCloses() throws Exception {
        IMAPLoginActivity login = IMAPLoginActivityTest.fillForm(server, OWNER, "wrong-pass");
        login.findViewById(R.id.imap_loginTV).performClick();
        // Without READ_CONTACTS the login asks for it, then opens the waiting screen.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(BaseLoginActivity.CONTACTS_PERMISSION_REQUEST_CODE, shadowOf(login).getLastRequestedPermission().requestCode);
        Intent next = assertStarted(login, WaitingActivity.class);
        shadowOf(login).clearNextStartedActivities();
        WaitingActivity waiting = open(WaitingActivity.class, next);

        // the engine's first sync is refused with the server's reason
        LoginFailureEvent failure = events.await(LoginFailureEvent.class, WAIT);
        assertNotNull(failure);
        assertTrue(failure.reason, failure.reason.contains("AuthenticationFailedException"));
        // A zero wait only checks that no success event has already arrived.
        assertNull(events.await(LoginSuccessEvent.class, 0));
        idle();

        // The toast begins with the account-init-failed string, and the screen finishes without
        // starting another activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(waiting.getString(R.string.account_init_failed_due_to)));
        assertTrue(waiting.isFinishing());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        TestEngine.awaitIdle(WAIT);
        // After the engine settles there is no account row, so a refused login stores nothing.
        assertNull(db().getAccountByEmail(OWNER));
    }

    @Test
    public void tooManyConnectionsOpensTheHelpScreen() throws Exception {
        WaitingActivity waiting = open(WaitingActivity.class, WaitingActivity.getStartIntent(context, OWNER));

        // This reason, unlike the authentication failure above, leads to TooManyActivity instead
        // of the failure toast.
        EventBus.getDefault().post(new LoginFailureEvent(server.account(OWNER, PASSWORD),
                "javax.mail.AuthenticationFailedException: [LIMIT] Too many simultaneous connections"));
        idle();

        assertStarted(waiting, TooManyActivity.class);
        assertTrue(waiting.isFinishing());
    }
}
