package com.pelmezo.android.litecloud.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth token endpoint's answer; expiresIn is in seconds.
 */
public class GmailTokenResponse {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("expires_in")
    public long expiresIn;
}
