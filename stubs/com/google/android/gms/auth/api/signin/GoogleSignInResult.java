package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play services' GoogleSignInResult (com.google.android.gms.auth.api.signin,
 * not served by any reachable registry): the result of a Google sign-in, with the account when it
 * succeeded.
 */
public class GoogleSignInResult implements Result {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
