/*
 * Retrofit callback for a Gmail profile request. On a successful response it sets account.name and
 * account.avatar. In every case it wraps the account in an ImapAccount and passes it to
 * handleLoginEvent.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.network.model.ProfileResponse;
import com.pelmezo.android.litecloud.smtp.account.ImapAccount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills in the name and avatar of a Gmail account signed in through the web page, then logs in;
 * a profile error never stops the login.
 */
final class ProfileCallback implements Callback<ProfileResponse> {
    final LoginWithProviderActivity activity;
    final GmailAccount account;

    ProfileCallback(LoginWithProviderActivity activity, GmailAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onResponse(Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
        if (response.isSuccessful()) {
            ProfileResponse profileResponse = response.body();
            // An empty or missing display name falls back to MailUtils.displayName, built from an
            // empty name and the account's e-mail.
            if (TextUtils.isEmpty(profileResponse.displayName)) {
                account.name = MailUtils.displayName("", account.email);
            } else {
                account.name = profileResponse.displayName;
            }
            // body() and its image are read without null checks, so a successful response must
            // carry both.
            account.avatar = profileResponse.image.url;
        }
        activity.handleLoginEvent(new ImapAccount(account));
    }

    @Override
    public final void onFailure(Call<ProfileResponse> call, Throwable t) {
        // A failed request, like an unsuccessful response, still logs in with whatever name and
        // avatar the account already held.
        activity.handleLoginEvent(new ImapAccount(account));
    }
}
