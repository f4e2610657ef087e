/*
 * Exercises settings, account details, the full-screen signature editor, the server settings and
 * the intro video player, with accounts saved straight into the database that point at the test
 * mail server through TestMailServer.account. Screens are opened through settings() and details(),
 * which wait for their asynchronous loads, and edits are confirmed by polling the database with
 * waitUntil because saving also happens off the main thread. Started activities are taken in order
 * from Robolectric's shadow queue, and activity results are fed back with receiveResult. Each step
 * of a flow therefore has to consume the intents it expects before the next one is read.
 */
package com.pelmezo.android.litecloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.TestDb;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;
import com.pelmezo.android.litecloud.ui.others.ConfirmDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, account details, the full-screen editor, the server settings and the intro
 * video, with accounts stored through the database helper and a GreenMail server behind them.
 */
public class SettingsScreensTest extends MailboxTestBase {

    // ---- settings

    @Test
    public void settingsListsTheAccountsAndOpensEachEntry() throws Exception {
        // The owner account, one stored contact and a Sent folder for the owner are set up; the
        // contact is the one the support entry must hand to the thread screen.
        db().saveAccount(server.account(OWNER, PASSWORD));
        db().saveContact(new MailTimeContact("Mail App Support", "support@mailapp.example", OWNER, 1, 1, 1, 1, false, ""));
        TestDb.folder(db(), OWNER, "Sent");
        final SettingsActivity settings = settings();

        ((ListView) settings.findViewById(R.id.accountsLV)).performItemClick(null, 0, 0);
        Intent details = assertStarted(settings, AccountDetailsActivity.class);
        assertEquals(OWNER, details.getStringExtra(AccountDetailsActivity.EMAIL_EXTRA));

        // With a single account, adding another goes straight to the provider list without the
        // limit dialog.
        settings.findViewById(R.id.addaccountTV).performClick();
        assertStarted(settings, SelectProviderActivity.class);

        settings.findViewById(R.id.legal).performClick();
        Intent legal = assertStarted(settings, SettingsWebViewActivity.class);
        // The legal intent is opened as a real activity, and the WebView's last loaded URL is
        // compared with a fixed page address.
        SettingsWebViewActivity web = open(SettingsWebViewActivity.class, legal);
        assertEquals("https://vendor.example/app/legal/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        settings.findViewById(R.id.write_to_mailtime).performClick();
        Intent support = assertStarted(settings, ThreadDetailActivity.class);
        assertEquals(ThreadDetailActivity.LAUNCH_CONTACT, support.getIntExtra(ThreadDetailActivity.EXTRA_LAUNCH_MODE, -1));
        assertEquals("support@mailapp.example",
                ((MailTimeContact) support.getParcelableExtra(ThreadDetailActivity.EXTRA_PERSON)).mEmail);

        settings.findViewById(R.id.rate_us).performClick();
        // Rate us starts a market URI built from this app's package name.
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), rate.getDataString());

        settings.findViewById(R.id.setting_backIV).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void addingASixthAccountShowsTheLimitDialog() throws Exception {
        // Five stored accounts put the add action at its limit.
        for (int i = 0; i < 5; i++) {
            db().saveAccount(server.account("user" + i + "@test.example", PASSWORD));
        }
        SettingsActivity settings = settings();
        settings.findViewById(R.id.addaccountTV).performClick();
        // No activity starts on the click; the limit dialog shows instead, and only its done
        // button closes it and then opens the provider list.
        assertNull(shadowOf(settings).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.account_doneTV).performClick();
        assertFalse(dialog.isShowing());
        assertStarted(settings, SelectProviderActivity.class);
    }

    @Test
    public void updateCheckWithoutTheUpdateServerShowsTheNetworkError() throws Exception {
        final SettingsActivity settings = settings();
        settings.findViewById(R.id.checkUpdate).performClick();
        // The check shows a progress dialog at once. It closes when the request fails for want of
        // an update server, leaving the network-error toast.
        assertTrue(settings.progressDialog.isShowing());
        waitUntil(() -> !settings.progressDialog.isShowing());
        assertEquals(context.getString(R.string.network_error_try_again), ShadowToast.getTextOfLatestToast());

        // the update dialog hands OK to the install task
        settings.showUpdateDialog();
        // idle() commits the dialog fragment before the first fragment is read; its callback being
        // a DialogResultListener is what routes OK to the install task.
        idle();
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.callback instanceof DialogResultListener);
    }

    // ---- account details and the full-screen editor

    @Test
    public void accountDetailsEditsNameSignatureAndFilter() throws Exception {
        db().saveAccount(server.account(OWNER, PASSWORD));
        AccountDetailsActivity details = details();
        assertEquals(OWNER, details.emailText.getText().toString());
        // A newly stored account shows the "All Mails" notification filter.
        assertEquals("All Mails", details.notificationText.getText().toString());

        details.findViewById(R.id.account_details_nameLV).performClick();
        // Each edit goes through the latest dialog. The saves are asynchronous, so the test polls
        // until both the name and the signature are stored.
        edit("Ann", R.id.change_typeET, R.id.change_confirmTV);
        details.findViewById(R.id.signatureLT).performClick();
        edit("Best, Ann", R.id.change_typeET, R.id.change_confirmTV);
        waitUntil(() -> {
            LegacyAccount stored = db().getAccountWithFolders(OWNER);
            return "Ann".equals(stored.name) && "Best, Ann".equals(stored.signature);
        });

        // an empty name is kept empty; the account then shows under its address
        details.findViewById(R.id.account_details_nameLV).performClick();
        // Whitespace-only input is stored as an empty string. toContact then falls back to a name
        // derived from the address, which the test expects to be "owner".
        edit("  ", R.id.change_typeET, R.id.change_confirmTV);
        waitUntil(() -> "".equals(db().getAccountWithFolders(OWNER).name));
        assertEquals("owner", db().getAccountByEmail(OWNER).toContact().mName);

        details.findViewById(R.id.select_notificationRL).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.account_notification_chatCB)).setChecked(true);
        // Checking the chat box in the notification dialog stores the filter as "Chats_Only"
        // without a further confirm.
        waitUntil(() -> "Chats_Only".equals(db().getAccountWithFolders(OWNER).notification));
    }

    @Test
    public void fullScreenEditorSavesTheSignature() throws Exception {
        db().saveAccount(server.account(OWNER, PASSWORD));
        AccountDetailsActivity details = details();
        details.signatureText.performClick();
        // Tapping the signature starts the editor for a result, so the intent comes from the
        // for-result queue.
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(AccountDetailsChangeActivity.class.getName(), intent.getComponent().getClassName());

        AccountDetailsChangeActivity editor = open(AccountDetailsChangeActivity.class, intent);
        assertEquals(context.getString(R.string.edit_signature), ((TextView) editor.findViewById(R.id.change_titleTV)).getText().toString());
        // Enter before the text's trailing line breaks keeps them, with the cursor after the new one
        editor.inputEdit.setText("a\n\n");
        editor.inputEdit.setSelection(2);
        // The listener is called directly with a down event. "a\n\n" with the cursor at 2 becomes
        // "a\n\n\n", four characters, and the cursor moves to 3.
        editor.keyListener.onKey(editor.inputEdit, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("a\n\n\n", editor.inputEdit.getText().toString());
        assertEquals(3, editor.inputEdit.getSelectionStart());
        editor.inputEdit.setText("Cheers");
        editor.findViewById(R.id.change_done).performClick();
        assertTrue(editor.isFinishing());
        // The editor reports REQUEST_CHANGE_INFO as its result code, not RESULT_OK.
        assertEquals(AccountDetailsActivity.REQUEST_CHANGE_INFO, shadowOf(editor).getResultCode());

        // The editor's result is passed back to details by hand; details shows the new signature
        // at once and stores it asynchronously.
        shadowOf(details).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Cheers", details.signatureText.getText().toString());
        waitUntil(() -> "Cheers".equals(db().getAccountWithFolders(OWNER).signature));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndSaved() throws Exception {
        db().saveAccount(server.account(OWNER, PASSWORD));
        // Storage permissions are granted up front so the avatar flow reaches the picker.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        AccountDetailsActivity details = details();

        details.avatarView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pictureTV).performClick();
        // The picture choice starts ACTION_PICK; answering with a media content URI leads details
        // to start the CROP action next.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(AccountDetailsActivity.DATA_EXTRA, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> {
            String avatar = db().getAccountWithFolders(OWNER).avatar;
            return avatar != null && avatar.startsWith("file://");
        });
    }

    @Test
    public void removingTheLastAccountReturnsToTheProviderList() throws Exception {
        db().saveAccount(server.account(OWNER, PASSWORD));
        final AccountDetailsActivity details = details();
        // Removing the only account, once confirmed, ends on the provider list, peeked so the
        // intent is not consumed. The account is then gone from the database.
        details.findViewById(R.id.remove_accountTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_sureTV).performClick();
        waitUntil(() -> {
            Intent next = shadowOf(details).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SelectProviderActivity.class.getName());
        });
        assertNull(db().getAccountByEmail(OWNER));
    }

    // ---- server settings

    @Test
    public void serverSettingsLoadSaveAndServeTheNextConnection() throws Exception {
        // The account is saved with the password "wrong", and refreshImap must throw: the server
        // refuses it, which the later successful call is compared against.
        db().saveAccount(server.account(OWNER, "wrong"));
        try {
            new MailAccountBase(db().getAccountByEmail(OWNER)).refreshImap();
            fail("the stored password must be refused");
        } catch (Exception expected) {
        }

        AccountDetailsActivity details = details();
        details.findViewById(R.id.incomingRL).performClick();
        Intent intent = assertStarted(details, AccountServerActivity.class);
        final AccountServerActivity imap = open(AccountServerActivity.class, intent);
        // The activity loads the account asynchronously; its fields then show the stored host,
        // login, password, IMAP port and PLAIN shown as none.
        waitUntil(() -> imap.account != null);
        assertEquals(TestMailServer.HOST, imap.hostnameEdit.getText().toString());
        assertEquals(OWNER, imap.usernameEdit.getText().toString());
        assertEquals("wrong", imap.passwordEdit.getText().toString());
        assertEquals(String.valueOf(server.imapPort()), imap.portEdit.getText().toString());
        assertEquals(context.getString(R.string.none), imap.securityTypeView.getText().toString());

        // the security dialog sets the label, and back to none
        imap.findViewById(R.id.imap_securitytypeRL).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.sslRB)).setChecked(true);
        assertEquals(context.getString(R.string.ssl), imap.securityTypeView.getText().toString());
        // Picking SSL updates the label and dismisses the dialog, whose reference is then null.
        assertNull(imap.securityDialog);
        imap.findViewById(R.id.imap_securitytypeRL).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.noneRB)).setChecked(true);
        // Choosing none stores 4, the same value as TestMailServer.PLAIN, so the next connection
        // stays unencrypted against the test server.
        assertEquals(4, imap.account.imapSecurity);

        // Saving the right password finishes the screen. A new MailAccountBase built from the
        // stored account can then connect, so the next connection uses the saved settings.
        imap.passwordEdit.setText(PASSWORD);
        imap.findViewById(R.id.server_doneTV).performClick();
        assertTrue(imap.isFinishing());
        waitUntil(() -> PASSWORD.equals(db().getAccountWithFolders(OWNER).settings.imapPassword));
        assertNotNull(new MailAccountBase(db().getAccountByEmail(OWNER)).refreshImap());

        details.findViewById(R.id.outgoingRL).performClick();
        Intent smtpIntent = assertStarted(details, AccountServerActivity.class);
        final AccountServerActivity smtp = open(AccountServerActivity.class, smtpIntent);
        waitUntil(() -> smtp.account != null);
        // The outgoing entry opens the same activity for SMTP, and it shows the SMTP port instead.
        assertEquals(String.valueOf(server.smtpPort()), smtp.portEdit.getText().toString());
    }

    // ---- intro video

    @Test
    public void videoPlaysOncePreparedAndClosesAtTheEnd() {
        // setup() runs the activity through its start-up, so the progress dialog is already
        // showing and the video URI points at the raw intro resource.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.VideoView);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("android.resource://" + player.getPackageName() + "/" + R.raw.intro, shadowOf(video).getVideoURIString());

        // The prepared callback, called with a null player, hides the progress and starts
        // playback; the completion callback finishes the activity.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertFalse(progress.isShowing());
        assertTrue(video.isPlaying());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    // ---- helpers

    SettingsActivity settings() throws Exception {
        final SettingsActivity settings = open(SettingsActivity.class, SettingsActivity.getStartIntent(context));
        // The expected row count is read from the database before waiting, because the adapter
        // fills asynchronously.
        final int accounts = db().getAccounts().size();
        waitUntil(() -> settings.accountAdapter.getCount() == accounts);
        return settings;
    }

    AccountDetailsActivity details() throws Exception {
        final AccountDetailsActivity details = open(AccountDetailsActivity.class, AccountDetailsActivity.createIntent(context, OWNER));
        // The details screen loads the owner account asynchronously; its fields are meaningful
        // only once account is set.
        waitUntil(() -> details.account != null);
        return details;
    }

    /** Types into the latest dialog's field and presses its button. */
    static void edit(String text, int field, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        // Every edit through this helper must close its dialog on the button press.
        assertFalse(dialog.isShowing());
    }
}
