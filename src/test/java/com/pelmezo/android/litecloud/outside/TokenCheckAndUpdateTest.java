/*
 * Checks two background calls to the HTTP server in OutsideServers. MainActivity's start posts
 * each account's credential to the token-check endpoint. The settings' update check offers an
 * install whose acceptance opens the download as a view Intent. Both tests poll, since the
 * requests go out off the main thread.
 */
package com.pelmezo.android.litecloud.outside;

import android.content.Intent;
import android.util.Base64;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.testsupport.OutsideServers;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;
import com.pelmezo.android.litecloud.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The token check at the main screen's start and the update check and install from the settings. */
public class TokenCheckAndUpdateTest extends OutsideTestBase {

    @Test
    public void mainScreenSendsEachAccountsCredentialToTheTokenCheck() throws Exception {
        firstSync();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The password is Base64-encoded with NO_WRAP so no line break lands inside the JSON
        // string; this fragment is matched as a substring of the recorded request body.
        final String expected = "\"email\":\"" + OWNER + "\",\"provider\":\"custom_imap\",\"auth_method\":\"password\",\"token\":\""
                + Base64.encodeToString(PASSWORD.getBytes(), Base64.NO_WRAP) + "\"";
        waitUntil(() -> {
            for (String request : outside.http.requests()) {
                // Each recorded request starts with its method and path, so the prefix picks out
                // token-check posts.
                if (request.startsWith("POST /2.0/verify_token") && request.contains(expected)) return true;
            }
            return false;
        });
    }

    @Test
    public void aNewerVersionOffersTheInstallWhichOpensTheDownload() throws Exception {
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.checkUpdate).performClick();
        // The update offer is a fragment; once one is attached, the first fragment's yes button
        // accepts it.
        waitUntil(() -> settings.getSupportFragmentManager().getFragments().size() > 0);
        settings.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.yesTV).performClick();
        final Intent[] browser = new Intent[1];
        waitUntil(() -> {
            browser[0] = shadowOf(settings).getNextStartedActivity();
            return browser[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The download URL must sit under the server's /apps/ path and name the VERSION_NAME the
        // server offers.
        assertTrue(browser[0].getDataString().startsWith(outside.http.baseUrl() + "/apps/"));
        assertTrue(browser[0].getDataString().contains(OutsideServers.VERSION_NAME));
    }
}
