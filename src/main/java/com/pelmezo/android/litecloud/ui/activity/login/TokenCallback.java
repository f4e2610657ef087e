/*
 * Retrofit callback for the Outlook token request. It holds the e-mail the user entered and the
 * progress dialog shown while the request runs. Every path dismisses that dialog first. A
 * successful body becomes an OutlookAccount, which is wrapped in a PopAccount and passed to
 * handleLoginEvent. An unsuccessful response or a network failure calls showLoginError instead.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.imap.SecurityMode;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;
import com.pelmezo.android.litecloud.network.model.OutlookTokenResponse;
import com.pelmezo.android.litecloud.smtp.account.PopAccount;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the Outlook token exchange: it builds the Outlook account from the tokens and logs in.
 */
final class TokenCallback implements Callback<OutlookTokenResponse> {
    final LoginWithProviderActivity activity;
    final String email;
    final ProgressDialog progressDialog;

    TokenCallback(LoginWithProviderActivity activity, String email, ProgressDialog progressDialog) {
        this.activity = activity;
        this.email = email;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResponse(Call<OutlookTokenResponse> call, @NonNull Response<OutlookTokenResponse> response) {
        // The dialog closes before handleLoginEvent finishes the activity.
        this.progressDialog.dismiss();
        if (response.isSuccessful()) {
            OutlookTokenResponse tokenResponse = response.body();
            try {
                // expiresIn goes through Long.valueOf, and the issue time is the current time in
                // whole seconds, for example 12345678 ms becomes 12345. The name comes from
                // MailUtils.displayName with an empty name. IMAP uses SSL and SMTP uses STARTTLS
                // on the Outlook hosts and ports.
                OutlookAccount outlookAccount = new OutlookAccount(email, MailUtils.displayName("", email), tokenResponse.accessToken, tokenResponse.refreshToken, tokenResponse.tokenType, Long.valueOf(tokenResponse.expiresIn), System.currentTimeMillis() / 1000L, null, MailUtils.randomDigit(),
                        MailProviderConfig.OUTLOOK_IMAP_HOST, MailProviderConfig.OUTLOOK_SMTP_HOST, SecurityMode.SSL, SecurityMode.STARTTLS, MailProviderConfig.OUTLOOK_IMAP_PORT, MailProviderConfig.OUTLOOK_SMTP_PORT);
                activity.handleLoginEvent(new PopAccount(outlookAccount));
            } catch (UnsupportedEncodingException e) {
                // If the account cannot be built, the exception is only printed and neither a
                // login nor an error message follows.
                e.printStackTrace();
            }
        } else {
            this.activity.showLoginError();
        }
    }

    @Override
    public final void onFailure(Call<OutlookTokenResponse> call, Throwable t) {
        // A network failure also closes the dialog before the error is shown.
        this.progressDialog.dismiss();
        this.activity.showLoginError();
    }
}
