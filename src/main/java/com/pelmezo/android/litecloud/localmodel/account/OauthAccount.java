package com.pelmezo.android.litecloud.localmodel.account;

import android.content.Context;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.network.model.GmailTokenResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An account that signs in with an OAuth access token (XOAUTH2). The token is valid from issuedAt
 * for expiresIn seconds.
 */
public abstract class OauthAccount extends BaseAccount {
    public String accessToken;
    public String refreshToken;
    public String tokenType;
    public long expiresIn;
    public long issuedAt;

    protected OauthAccount(String email, String name, String provider, String accessToken,
                           String refreshToken, String tokenType, long expiresIn, long issuedAt,
                           Map<String, MailTimeFolder> folders, int defaultAvatarId,
                           String imapHost, String smtpHost, int imapSecurity, int smtpSecurity,
                           int imapPort, int smtpPort) throws UnsupportedEncodingException {
        super(email, name, provider, "oauth", folders, defaultAvatarId, imapHost, smtpHost,
                imapSecurity, smtpSecurity, imapPort, smtpPort);
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.issuedAt = issuedAt;
    }

    /**
     * The Authorization header value for the provider's APIs.
     */
    public final String getAuthorizationHeader() {
        return "Bearer " + accessToken;
    }

    /**
     * Called once the access token has expired: trades the refresh token for a new access token
     * at the provider's token endpoint, then stores the tokens. A token answer without a refresh
     * token keeps the one held. A refused refresh throws and leaves the account as it was.
     */
    public final void refreshTokens(Context context) throws IOException {
        Response<? extends GmailTokenResponse> response = refreshCall().execute();
        if (!response.isSuccessful()) {
            throw new IOException("token refresh refused: " + response.code());
        }
        GmailTokenResponse tokens = response.body();
        accessToken = tokens.accessToken;
        if (tokens.refreshToken != null) refreshToken = tokens.refreshToken;
        tokenType = tokens.tokenType;
        expiresIn = tokens.expiresIn;
        issuedAt = System.currentTimeMillis() / 1000L;
        MailTimeDatabaseHelper.getInstance(context).updateOAuthTokens(this);
    }

    /**
     * The provider's refresh-token request for this account.
     */
    abstract Call<? extends GmailTokenResponse> refreshCall();
}
