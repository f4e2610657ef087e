/*
 * Retrofit callback for the Google profile request. It fills in the Gmail account's name and
 * avatar, then hands an ImapAccount that wraps the account to
 * GoogleSignInActivity.onAccountSelected. Every outcome, whether success, HTTP error or network
 * failure, ends in that hand-off. When the profile cannot be read, login goes on with the name the
 * token step derived from the email.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.network.model.ProfileResponse;
import com.pelmezo.android.litecloud.smtp.account.ImapAccount;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class GmailProfileCallback implements Callback<ProfileResponse> {
    final GoogleSignInActivity activity;
    final GmailAccount account;

    GmailProfileCallback(GoogleSignInActivity activity, GmailAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onResponse(Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
        if (response.isSuccessful()) {
            ProfileResponse profileResponse = response.body();
            // An empty or null display name falls back to a name that MailUtils.displayName
            // derives from the email, with an empty first argument.
            if (TextUtils.isEmpty(profileResponse.displayName)) {
                account.name = MailUtils.displayName("", account.email);
            } else {
                account.name = profileResponse.displayName;
            }
            account.avatar = profileResponse.image.url;
        } else {
            // Reads the error body's string(), which may throw IOException; catching it lets the
            // hand-off below still run.
            int code = response.code();
            ResponseBody errorBody = response.errorBody();
            try {
                String logTag = MailTimeApplication.logTag;
                new StringBuilder("error for token request:").append(code).append(" ").append(errorBody.string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ImapAccount imapAccount = new ImapAccount(account);
        activity.onAccountSelected(imapAccount);
    }

    @Override
    public final void onFailure(Call<ProfileResponse> call, Throwable t) {
        // After the toast, login continues the same way as on success, with the account as it was
        // built.
        Toast.makeText(activity,"Unable to fetch Gmail Profile", Toast.LENGTH_SHORT).show();
        ImapAccount imapAccount = new ImapAccount(account);
        activity.onAccountSelected(imapAccount);
    }
}
