/*
 * Drives the app's OAuth and password logins end to end under Robolectric. Each test opens a login
 * screen and plays the browser or account chooser itself, by fetching the authorization page over
 * HTTP or feeding an activity result back. It then waits for the login to finish and checks the
 * database, the GreenMail user and the system account. signInOnThePage and returnToLogin must be
 * called in that order, because the first records authIntent and the second replays it to
 * OauthWebViewActivity and back to the login. The last test instead picks a provider from the
 * grid, logs in with a password, syncs and sends a reply over SMTP.
 */
package com.pelmezo.android.litecloud.outside;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.service.SendEmailIntentService;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.activity.login.GoogleSignInActivity;
import com.pelmezo.android.litecloud.ui.activity.login.LoginWithProviderActivity;
import com.pelmezo.android.litecloud.ui.activity.login.OauthWebViewActivity;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;
import com.pelmezo.android.litecloud.ui.activity.login.WaitingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gmail's and Outlook's web sign-in and Google sign-in against the sign-in stand-ins, with the mail account then
 * connecting with XOAUTH2 to the GreenMail that the setting points Gmail's hosts at; and a listed
 * provider's password login, which the setting points at the same GreenMail.
 */
public class OauthLoginTest extends OutsideTestBase {

    /**
     * Address typed into the login; the GreenMail user and the saved account are both looked up by
     * this same address.
     */
    static final String USER = "someone@gmail.com";
    static final String ICLOUD_USER = "tester@icloud.com";

    /** The sign-in screen's Intent, as the login started it for its result. */
    private Intent authIntent;

    @Test
    public void gmailWebSignInLogsInWithTheTokenAndMakesTheSystemAccount() throws Exception {
        final LoginWithProviderActivity login = openLogin("gmail");
        // The returned redirect carries the authorization code that the login exchanges for a
        // token once returnToLogin hands it back.
        String redirect = signInOnThePage(login);
        returnToLogin(login, redirect);
        // The login finishes only after the exchange and account creation; awaitIdle then drains
        // the engine's background work before the event and the database are read.
        waitUntil(() -> login.isFinishing());
        TestEngine.awaitIdle(WAIT);
        assertNotNull(events.await(LoginSuccessEvent.class, WAIT));

        BaseAccount account = db().getAccountByEmail(USER);
        GreenMailUser mailUser = outside.mail.getUserManager().getUser(USER);
        assertNotNull(mailUser);
        // The stored access token must equal the password the GreenMail user holds, tying the
        // saved account to the credential its mail connection used.
        assertEquals(((OauthAccount) account).accessToken, mailUser.getPassword());
        assertEquals("someone", account.name);
        // Exactly one system account of the app's type must exist, named by the address.
        Account[] systemAccounts = AccountManager.get(context).getAccountsByType("com.pelmezo.litecloud.account");
        assertEquals(1, systemAccounts.length);
        assertEquals(USER, systemAccounts[0].name);
        // getPeriodicSyncs reports periods in seconds, so 3600 is an hourly periodic sync on the
        // provider authority.
        assertEquals(3600, ContentResolver.getPeriodicSyncs(systemAccounts[0], "com.pelmezo.android.litecloud.provider").get(0).period);
    }

    @Test
    public void aRefusedOutlookTokenExchangeShowsTheLoginErrorAndStays() throws Exception {
        LoginWithProviderActivity login = openLogin("outlook");
        String redirect = signInOnThePage(login);
        // the code was already exchanged once, so the token endpoint refuses it
        String code = android.net.Uri.parse(redirect).getQueryParameter("code");
        // The test spends the code itself with a form POST to the URL serviceUrl yields for the
        // token endpoint, before the app gets the chance.
        HttpURLConnection exchange = (HttpURLConnection) new URL(ServiceFactory.serviceUrl("https://login.live.com/oauth20_token.srf")).openConnection();
        exchange.setDoOutput(true);
        exchange.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes("UTF-8"));
        // A 200 shows this first exchange succeeded, so the app's later exchange of the same code
        // is the second one.
        assertEquals(200, exchange.getResponseCode());

        returnToLogin(login, redirect);
        // The toast is awaited instead of finishing, since a refused exchange leaves the login
        // open.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The login button is enabled again after the failure, so the user can retry.
        assertTrue(login.findViewById(R.id.google_loginTV).isEnabled());
        // No account row may be written when the exchange is refused.
        assertNull(db().getAccountByEmail(USER));
    }

    @Test
    public void googleSignInExchangesTheServerCodeAndLogsIn() throws Exception {
        // Google sign-in has no web page; the server code comes back through the account chooser's
        // result instead.
        final GoogleSignInActivity signIn = open(GoogleSignInActivity.class, GoogleSignInActivity.newIntent(context));
        signIn.findViewById(R.id.sign_in_button).performClick();
        // Robolectric records the chooser launch instead of showing it; its Intent is needed to
        // answer it with receiveResult.
        ShadowActivity.IntentForResult chooser = shadowOf(signIn).getNextStartedActivityForResult();
        // the host's account chooser answers with the chosen Google account
        shadowOf(signIn).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, USER));
        waitUntil(() -> signIn.isFinishing());
        TestEngine.awaitIdle(WAIT);
        assertNotNull(events.await(LoginSuccessEvent.class, WAIT));
        // The same check as the web flow: the saved token equals the GreenMail user's password.
        assertEquals(((OauthAccount) db().getAccountByEmail(USER)).accessToken,
                outside.mail.getUserManager().getUser(USER).getPassword());
    }

    @Test
    public void icloudPasswordLoginFromTheGridSyncsAndSendsThroughTheMailStandIn() throws Exception {
        // Registers the user with the app password and delivers one mail to its INBOX, so the
        // first sync has exactly one message to find.
        outside.mail.setUser(ICLOUD_USER, ICLOUD_USER, "app-password").deliver(GreenMailUtil.createTextEmail(
                ICLOUD_USER, ALICE, "Hello iCloud", "First mail", outside.mail.getSmtp().getServerSetup()));
        SelectProviderActivity providers = open(SelectProviderActivity.class, SelectProviderActivity.getStartIntent(context));
        GridView grid = (GridView) providers.findViewById(R.id.select_providerGV);
        // Scans the grid's laid-out children in order until one's name label equals the iCloud
        // string; that index serves as both position and id for the click.
        int icloud = 0;
        while (!context.getString(R.string.icloud).equals(
                ((TextView) grid.getChildAt(icloud).findViewById(R.id.provider_nameTV)).getText().toString())) icloud++;
        grid.performItemClick(grid.getChildAt(icloud), icloud, icloud);
        // assertStarted yields the Intent the grid click started, which is opened as the login
        // screen.
        LoginWithProviderActivity login = open(LoginWithProviderActivity.class, assertStarted(providers, LoginWithProviderActivity.class));
        ((EditText) login.findViewById(R.id.icloud_emailET)).setText(ICLOUD_USER);
        ((EditText) login.findViewById(R.id.icloud_passwordET)).setText("app-password");
        ((EditText) login.findViewById(R.id.icloud_nameET)).setText("Tester");
        // Tapping login shows WaitingActivity while the password login runs in the background.
        login.findViewById(R.id.icloud_loginTV).performClick();
        assertStarted(login, WaitingActivity.class);
        // The success event can arrive before the first sync settles, so awaitIdle comes before
        // the INBOX is read.
        assertNotNull(events.await(LoginSuccessEvent.class, WAIT));
        TestEngine.awaitIdle(WAIT);
        // get(0) is the single message delivered above.
        MailTimeMessageMeta synced = db().getMessagesInFolder("INBOX", ICLOUD_USER).get(0);
        assertEquals("Hello iCloud", synced.mSubject);

        // a reply from the thread goes out through the stand-in's SMTP (port 587)
        MailTimeApplication.getInstance().service.setCurrentAccount(db().getAccountByEmail(ICLOUD_USER));
        final ThreadDetailActivity thread = open(ThreadDetailActivity.class, ThreadDetailActivity.intentForThread(
                context, synced.mThreadId, "INBOX", ICLOUD_USER, ThreadDetailActivity.LAUNCH_COMPOSE));
        // The compose field appears only after the thread screen lays out, so this polls until it
        // exists.
        waitUntil(() -> thread.findViewById(R.id.send_message) != null);
        ((EditText) thread.findViewById(R.id.send_message)).setText("Hi back");
        thread.findViewById(R.id.compose_sendTV).performClick();
        // idle runs the main looper so the click's work starts SendEmailIntentService; Robolectric
        // only records that start, so the next line builds the service and runs handleIntent
        // itself.
        idle();
        Robolectric.buildIntentService(SendEmailIntentService.class, startedService(SendEmailIntentService.class)).create().handleIntent();
        assertNotNull(events.await(BackgroundSendSuccessTracker.class, WAIT));
        // The first message GreenMail received for the test.example domain must contain the typed
        // reply text.
        assertTrue(GreenMailUtil.getBody(outside.mail.getReceivedMessagesForDomain("test.example")[0]).contains("Hi back"));
    }

    /**
     * Opens the given provider's login screen, types USER and taps login; for the web providers
     * this starts the sign-in screen for a result, which signInOnThePage reads next.
     */
    private LoginWithProviderActivity openLogin(String provider) {
        LoginWithProviderActivity login = open(LoginWithProviderActivity.class, LoginWithProviderActivity.getStartIntent(context, provider));
        ((EditText) login.findViewById(R.id.google_emailET)).setText(USER);
        login.findViewById(R.id.google_loginTV).performClick();
        return login;
    }

    /**
     * The web page: the login asked for the sign-in screen; the provider's page (the stand-in's)
     * signs the user in and redirects with a code, which the screen hands back.
     */
    private String signInOnThePage(LoginWithProviderActivity login) throws Exception {
        // The recorded launch must be OauthWebViewActivity with request code 0; its Intent is
        // later replayed with receiveResult.
        ShadowActivity.IntentForResult auth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(OauthWebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals(0, auth.requestCode);
        // Kept for returnToLogin, which opens the sign-in screen with this Intent and returns the
        // result against it.
        authIntent = auth.intent;
        HttpURLConnection page = (HttpURLConnection) new URL(auth.intent.getStringExtra("url")).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the redirect URI with
        // the code, can be read directly.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /**
     * Opens OauthWebViewActivity with the saved Intent and reports the redirect as a page start;
     * the screen must finish on it, and its result code and Intent become the login's activity
     * result. authIntent must already be set by signInOnThePage.
     */
    private void returnToLogin(LoginWithProviderActivity login, String redirect) {
        OauthWebViewActivity web = open(OauthWebViewActivity.class, authIntent);
        web.onPageStarted(redirect);
        assertTrue(web.isFinishing());
        shadowOf(login).receiveResult(authIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }
}
