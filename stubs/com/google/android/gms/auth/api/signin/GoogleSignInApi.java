package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin, not
 * served by any reachable registry). The sign-in Intent asks the host for a Google account (action
 * com.google.android.gms.auth.GOOGLE_SIGN_IN); the host's chooser answers RESULT_OK with the chosen
 * account's name under AccountManager.KEY_ACCOUNT_NAME. The sign-in accepts that account and hands
 * out a fresh server auth code when the options ask for one. The account stays signed in for the
 * run until signOut, so silentSignIn finds it.
 */
public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static String signedInEmail;
    private static String serverClientId;

    public GoogleSignInApi() {
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        synchronized (GoogleSignInApi.class) {
            serverClientId = options == null ? null : options.serverClientId;
            return new DoneResult<>(signIn(signedInEmail));
        }
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        synchronized (GoogleSignInApi.class) {
            serverClientId = options == null ? null : options.serverClientId;
        }
        return new Intent(ACTION_SIGN_IN).setPackage(client.getContext().getPackageName());
    }

    /** A cancelled chooser (no data or no account name) is a failed sign-in. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        synchronized (GoogleSignInApi.class) {
            if (email != null) {
                signedInEmail = email;
            }
            return signIn(email);
        }
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        synchronized (GoogleSignInApi.class) {
            signedInEmail = null;
        }
        return new DoneResult<>(new Status());
    }

    private static GoogleSignInResult signIn(String email) {
        if (email == null) {
            return new GoogleSignInResult(null);
        }
        String code = serverClientId == null ? null : "4/" + UUID.randomUUID().toString().replace("-", "");
        return new GoogleSignInResult(new GoogleSignInAccount(email, code));
    }

    /** A result that is already there; a callback gets it on the main thread, as Play services hands results. */
    private static final class DoneResult<R extends Result> extends OptionalPendingResult<R> {
        private final R result;

        DoneResult(R result) {
            this.result = result;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
