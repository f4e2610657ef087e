/*
 * Retrofit callback for the token exchange started by LoginWithProviderActivity. On success it
 * builds a GmailAccount from the token fields, with a name derived from the email and the fixed
 * Gmail IMAP and SMTP hosts and ports. It then queues a profile request answered by
 * ProfileCallback. An HTTP error or a network failure calls the activity's showLoginError. The
 * progress dialog is dismissed in every outcome.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.GmailGetUserAvatarService;
import com.pelmezo.android.litecloud.network.model.GmailTokenResponse;

import okhttp3.ResponseBody;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class LoginWithProviderCallback implements Callback<GmailTokenResponse> {
    final LoginWithProviderActivity activity;
    final String email;
    final ProgressDialog progressDialog;

    LoginWithProviderCallback(LoginWithProviderActivity activity, String email, ProgressDialog progressDialog) {
        this.activity = activity;
        this.email = email;
        this.progressDialog = progressDialog;
    }

    public final void onResponse(Call<GmailTokenResponse> call, @NonNull Response<GmailTokenResponse> response) {
        if(response.isSuccessful()) {
            GmailTokenResponse tokenResponse = response.body();

            try {
                // The issue time is kept in seconds, integer division of currentTimeMillis by
                // 1000, so it can be compared with expiresIn.
                GmailAccount gmailAccount = new GmailAccount(this.email, MailUtils.displayName("", this.email), tokenResponse.accessToken, tokenResponse.refreshToken, tokenResponse.tokenType, Long.valueOf(tokenResponse.expiresIn), System.currentTimeMillis() / 1000L, null, MailUtils.randomDigit(), "imap.gmail.com", "smtp.gmail.com", 0, 0, 993, 465);
                GmailGetUserAvatarService avatarService = (new Retrofit.Builder()).baseUrl(ServiceFactory.serviceUrl("https://www.googleapis.com")).addConverterFactory(GsonConverterFactory.create()).build().create(GmailGetUserAvatarService.class);
                // The profile call asks only for image and displayName, and authenticates with the
                // header built from the new access token.
                Call avatarCall = avatarService.getAvatar(gmailAccount.getAuthorizationHeader(), "image,displayName");
                // If UnsupportedEncodingException is thrown above, this is never reached and no
                // profile request is sent.
                avatarCall.enqueue(new ProfileCallback(this.activity, gmailAccount));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // HTTP error branch: builds a message from the code and error body, then reports the
            // failure through the activity.
            int code = response.code();
            ResponseBody errorBody = response.errorBody();
            new StringBuilder("error for token request:").append(code).append(" ").append(errorBody);
            this.activity.showLoginError();
        }

        // Dismissed after either branch, so it closes even when the profile request is still
        // pending.
        this.progressDialog.dismiss();
    }

    public final void onFailure(Call<GmailTokenResponse> call, Throwable t) {
        this.progressDialog.dismiss();
        this.activity.showLoginError();
    }
}
