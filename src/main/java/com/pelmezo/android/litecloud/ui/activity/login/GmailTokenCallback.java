/*
 * Retrofit callback for the Gmail token exchange started by GoogleSignInActivity. On success it
 * builds a GmailAccount from the token fields, with a name derived from the email and the fixed
 * Gmail IMAP and SMTP hosts and ports. It then queues a profile request whose GmailProfileCallback
 * completes the login. On an HTTP error or a failure it shows a toast instead. The progress dialog
 * is dismissed on every path.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.GmailGetUserAvatarService;
import com.pelmezo.android.litecloud.network.model.GmailTokenResponse;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class GmailTokenCallback implements Callback<GmailTokenResponse> {
    final GoogleSignInActivity activity;
    final String email;
    final ProgressDialog progressDialog;

    GmailTokenCallback(GoogleSignInActivity activity, String email, ProgressDialog progressDialog) {
        this.activity = activity;
        this.email = email;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResponse(Call<GmailTokenResponse> call, @NonNull Response<GmailTokenResponse> response) {
        if (response.isSuccessful()) {
            GmailTokenResponse tokenResponse = response.body();
            try {
                // The issue time is stored in whole seconds next to expiresIn: 5_000 ms from
                // currentTimeMillis becomes 5.
                GmailAccount gmailAccount = new GmailAccount(email, MailUtils.displayName("", email), tokenResponse.accessToken, tokenResponse.refreshToken, tokenResponse.tokenType, Long.valueOf(tokenResponse.expiresIn),
                        System.currentTimeMillis() / 1000L, null, MailUtils.randomDigit(), "imap.gmail.com", "smtp.gmail.com", 0, 0, 993, 465);
                // Builds a fresh Retrofit client for this call and asks only for the image and
                // displayName fields. If UnsupportedEncodingException is thrown, nothing is queued
                // and login does not continue from this callback.
                new Retrofit.Builder().baseUrl(ServiceFactory.serviceUrl("https://www.googleapis.com")).
                        addConverterFactory(GsonConverterFactory.create()).build().create(GmailGetUserAvatarService.class).getAvatar(gmailAccount.getAuthorizationHeader(), "image,displayName").
                        enqueue(new GmailProfileCallback(activity, gmailAccount));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else{
            response.code();
            response.errorBody();
            Toast.makeText(activity,"Unable to fetch Gmail Token", Toast.LENGTH_SHORT).show();
        }
        // Dismissed right after the profile request is queued, before its answer arrives.
        progressDialog.dismiss();
    }

    @Override
    public final void onFailure(Call<GmailTokenResponse> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(activity,"Unable to fetch Gmail Token", Toast.LENGTH_SHORT).show();
    }
}
