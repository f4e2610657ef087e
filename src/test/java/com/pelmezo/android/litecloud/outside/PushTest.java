/*
 * Exercises push for a password account, checking what the HTTP server in OutsideServers recorded.
 * register installs Play services, runs the first sync, then runs the RegistrationIntentService
 * that sync started. A push is played by placing a message on the IMAP server and starting
 * MailTimeGcmListenerService with a receive Intent whose extras name the account and folder.
 * Notification filtering, turning push off and on from AccountDetailsActivity, and account removal
 * are checked against both the database and the server's state.
 */
package com.pelmezo.android.litecloud.outside;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.NotificationFilter;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.notification.gcm.MailTimeGcmListenerService;
import com.pelmezo.android.litecloud.notification.gcm.MailTimeInstanceIDListenerService;
import com.pelmezo.android.litecloud.notification.gcm.RegistrationIntentService;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;
import com.pelmezo.android.litecloud.ui.activity.AccountDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, receipt, on/off and removal, against the Context.IO and push stand-ins. */
public class PushTest extends OutsideTestBase {

    /** The first sync with Play services starts the registration; the host runs it. */
    private BaseAccount register() throws Exception {
        // Installs the Play services package so that the first sync starts push registration.
        installPlayServices();
        firstSync();
        // Robolectric only records started services, so the test builds the recorded one and runs
        // handleIntent itself.
        Intent registration = startedService(RegistrationIntentService.class);
        assertNotNull(registration);
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // Read again from the database because registration writes the token, account id and
        // webhook id there.
        return db().getAccountByEmail(OWNER);
    }

    @Test
    public void registrationSavesTheIdsAndATokenRefreshRegistersAgain() throws Exception {
        BaseAccount account = register();
        assertNotNull(account.gcmToken);
        // The token links to exactly this one account, and the owner has exactly the saved
        // webhook.
        assertEquals(Collections.singletonList(OWNER), outside.http.linkedAccounts(account.gcmToken));
        assertEquals(Collections.singleton(account.webHookId), outside.http.webhookIds(OWNER));
        assertEquals(account.accountId, outside.http.registration(OWNER).get("account_id"));
        assertEquals(account.gcmToken, outside.http.registration(OWNER).get("token"));

        // the host tells the app its tokens are to be refreshed: the same Context.IO user and
        // webhook are found again
        Robolectric.buildService(MailTimeInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        // The refresh must start registration again; reusing the account id and webhook leaves one
        // webhook rather than adding a second.
        Intent again = startedService(RegistrationIntentService.class);
        assertNotNull(again);
        Robolectric.buildIntentService(RegistrationIntentService.class, again).create().handleIntent();
        BaseAccount refreshed = db().getAccountByEmail(OWNER);
        assertEquals(account.accountId, refreshed.accountId);
        assertEquals(account.webHookId, refreshed.webHookId);
        assertEquals(Collections.singleton(account.webHookId), outside.http.webhookIds(OWNER));
    }

    @Test
    public void pushNotifiesByTheFilterAndLoadsTheNamedFolder() throws Exception {
        final BaseAccount account = register();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));

        deliverNewMail(account, "<first@test>", "Lunch");
        // With the default filter the first push posts notification id 1.
        assertNotNull(notifications.getNotification(1));
        assertEquals(1, notifications.size());

        LegacyAccount settings = db().getAccountWithFolders(OWNER);
        // Setting the filter to None must suppress the next push's notification, so the count
        // stays at 1 even though the second mail is still loaded.
        settings.notification = NotificationFilter.None.toString();
        db().updateAccountFields(settings);
        deliverNewMail(account, "<second@test>", "Dinner");
        assertEquals(1, notifications.size());
    }

    /** New mail lands in the INBOX and the push backend sends its push to the device. */
    private void deliverNewMail(BaseAccount account, final String messageId, String subject) throws Exception {
        // The message goes on the IMAP server before the push, so the listener's folder load can
        // find it.
        server.append(OWNER, PASSWORD, "INBOX", false, TestMailServer.message(ALICE, OWNER, subject, "Hi",
                messageId, null, new Date()));
        Bundle data = new Bundle();
        data.putString("from", "sender-id");
        data.putString("account_id", account.accountId);
        data.putString("subject", subject);
        data.putString("sent_from_name", "Alice");
        data.putString("sent_from_email", ALICE);
        // A JSON array naming the folders to load; here only INBOX.
        data.putString("folder_full_name_list", "[\"INBOX\"]");
        Robolectric.buildService(MailTimeGcmListenerService.class,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data)).create().startCommand(0, 1);
        // The load runs in the background, so this polls until the message is stored under its
        // Message-ID.
        waitUntil(() -> {
            MailTimeMessageMeta message = db().getMessage(messageId, OWNER);
            return message != null;
        });
    }

    @Test
    public void accountDetailsTurnPushOffAndOnAndRemovingDeletesTheWebhook() throws Exception {
        register();
        final AccountDetailsActivity activity = open(AccountDetailsActivity.class, AccountDetailsActivity.createIntent(context, OWNER));
        // Registration left push enabled on the server.
        assertTrue(outside.http.isPushEnabled(OWNER));

        choose(activity, R.id.account_notification_noneCB);
        // Choosing None turns push off on the server; the call is asynchronous, so the test polls
        // for it, then polls again after choosing all mail.
        waitUntil(() -> !outside.http.isPushEnabled(OWNER));
        choose(activity, R.id.account_notification_allmailCB);
        waitUntil(() -> outside.http.isPushEnabled(OWNER));

        // Removal asks for confirmation in a dialog; confirming must delete the server's webhooks
        // and the account row.
        activity.findViewById(R.id.remove_accountTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_sureTV).performClick();
        // Removal either finishes the activity or starts another screen, and either one ends the
        // wait.
        waitUntil(() -> activity.isFinishing() || shadowOf(activity).getNextStartedActivity() != null);
        assertTrue(outside.http.webhookIds(OWNER).isEmpty());
        assertNull(db().getAccountByEmail(OWNER));
    }

    /**
     * Opens the notification-setting dialog and taps the given checkbox in it.
     */
    private static void choose(AccountDetailsActivity activity, int checkBox) {
        activity.findViewById(R.id.select_notificationRL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(checkBox).performClick();
    }
}
