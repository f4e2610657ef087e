/*
 * Click handler for the login button that branches on the activity's provider string. The trimmed
 * e-mail is passed to OauthWebViewActivity together with that provider's client id, secret,
 * redirect URI and base URL. An UnsupportedEncodingException from attemptLogin is caught and
 * printed.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

import com.pelmezo.android.litecloud.events.MailProviderConfig;

import java.io.UnsupportedEncodingException;

/**
 * The login button of every layout. Gmail and Outlook open the provider's sign-in page (request
 * 0, answered in onActivityResult); every other provider checks the form and logs in.
 */
final class OauthLoginClickListener implements View.OnClickListener {
    final LoginWithProviderActivity activity;

    OauthLoginClickListener(LoginWithProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Spaces typed around the address are trimmed before it reaches the sign-in page.
        String email = activity.emailField.getText().toString().trim();
        // equals is called on the activity's provider field, so provider must be set before the
        // button can be clicked.
        if (activity.provider.equals(MailProviderConfig.GMAIL_PROVIDER)) {
            // Gmail pairs the Google client with the localhost redirect and the Google API base
            // URL. The Outlook branch below uses the Microsoft client, redirect and login base
            // URL. Both use request code 0.
            activity.startActivityForResult(OauthWebViewActivity.createAuthIntent(activity, email, activity.provider,
                    MailProviderConfig.GOOGLE_CLIENT_ID, MailProviderConfig.GOOGLE_CLIENT_SECRET,
                    MailProviderConfig.LOCALHOST_REDIRECT_URI, MailProviderConfig.GOOGLE_API_BASE_URL), 0);
        } else if (activity.provider.equals(MailProviderConfig.OUTLOOK_PROVIDER)) {
            activity.startActivityForResult(OauthWebViewActivity.createAuthIntent(activity, email, activity.provider,
                    MailProviderConfig.MICROSOFT_CLIENT_ID, MailProviderConfig.MICROSOFT_CLIENT_SECRET,
                    MailProviderConfig.MICROSOFT_REDIRECT_URI, MailProviderConfig.MICROSOFT_LOGIN_BASE_URL), 0);
        } else {
            // Providers without an OAuth page log in straight from the form fields.
            try {
                activity.attemptLogin();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
