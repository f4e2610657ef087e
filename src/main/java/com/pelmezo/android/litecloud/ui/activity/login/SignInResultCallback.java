/*
 * ResultCallback that casts a Google sign-in result, hides GoogleSignInActivity's progress dialog,
 * and passes the result to handleSignInResult.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

final class SignInResultCallback implements ResultCallback {
    final GoogleSignInActivity activity;

    SignInResultCallback(GoogleSignInActivity activity) {
        this.activity = activity;
    }

    public final void onResult( Result result ) {
        // Any Result that is not a GoogleSignInResult throws ClassCastException here, before the
        // dialog is hidden.
        GoogleSignInResult signInResult= (GoogleSignInResult)result;
        activity.hideProgressDialog();
        activity.handleSignInResult(signInResult);
    }
}
