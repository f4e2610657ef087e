package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin,
 * not served by any reachable registry): the signed-in Google account.
 */
public final class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    /** A one-time code for the app's server to exchange for tokens; null unless the options asked for one. */
    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
