package com.pelmezo.android.litecloud.network.api;

import com.google.gson.annotations.SerializedName;

/**
 * One account in a token check: its credential (password or access token) Base64-encoded.
 */
public final class ContextIoAccount {
    public final String email;
    public final String provider;
    @SerializedName("auth_method")
    public final String authMethod;
    public final String token;

    public ContextIoAccount(String email, String provider, String authMethod, String token) {
        this.email = email;
        this.provider = provider;
        this.authMethod = authMethod;
        this.token = token;
    }
}
