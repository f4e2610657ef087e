/*
 * Fixes an OAuth account's provider to the Gmail one and supplies the two Google requests the
 * sign-in flow needs. buildAuthUrl makes the consent URL whose redirect brings a code back with
 * the given state. refreshCall makes the token request that the inherited refreshTokens executes;
 * refreshTokens then copies the answer into the account and stores it.
 */
package com.pelmezo.android.litecloud.localmodel.account;

import android.net.Uri;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.GmailGetTokenService;
import com.pelmezo.android.litecloud.network.model.GmailTokenResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import retrofit2.Call;

/**
 * A Gmail account signed in through Google OAuth.
 */
public final class GmailAccount extends OauthAccount {

    public GmailAccount(String email, String name, String accessToken, String refreshToken,
                        String tokenType, long expiresIn, long issuedAt,
                        Map<String, MailTimeFolder> folders, int defaultAvatarId,
                        String imapHost, String smtpHost, int imapSecurity, int smtpSecurity,
                        int imapPort, int smtpPort) throws UnsupportedEncodingException {
        // The fixed provider is the key BaseAccount uses for the attachment limit and for folder
        // names, and OauthAccount sets the auth method to "oauth", so isLegacyProvider returns
        // false.
        super(email, name, MailProviderConfig.GMAIL_PROVIDER, accessToken, refreshToken, tokenType,
                expiresIn, issuedAt, folders, defaultAvatarId, imapHost, smtpHost, imapSecurity,
                smtpSecurity, imapPort, smtpPort);
    }

    /**
     * Google's consent page for this app's scopes, asking for offline access (a refresh token).
     * The state comes back with the code on the redirect.
     */
    public static String buildAuthUrl(String state, String email, String language) {
        // Uri.Builder percent-encodes each appended value, so the email's @ and any characters in
        // state reach the page intact.
        return Uri.parse(ServiceFactory.serviceUrl(MailProviderConfig.GOOGLE_AUTH_URL)).buildUpon()
                .appendQueryParameter("response_type", MailProviderConfig.OAUTH_RESPONSE_TYPE)
                .appendQueryParameter("client_id", MailProviderConfig.GOOGLE_CLIENT_ID)
                .appendQueryParameter("redirect_uri", MailProviderConfig.LOCALHOST_REDIRECT_URI)
                .appendQueryParameter("scope", MailProviderConfig.GOOGLE_OAUTH_SCOPES)
                .appendQueryParameter("access_type", MailProviderConfig.GOOGLE_ACCESS_TYPE)
                .appendQueryParameter("state", state)
                .appendQueryParameter("login_hint", email)
                .appendQueryParameter("hl", language)
                .build().toString();
    }

    /**
     * Package-private like the abstract method, so only code in this package can call it.
     */
    @Override
    Call<GmailTokenResponse> refreshCall() {
        // Reads refreshToken at call time, so after refreshTokens stores a new refresh token, the
        // next refresh sends that one; the last argument is the grant type.
        return ServiceFactory.create(MailProviderConfig.GOOGLE_API_BASE_URL, GmailGetTokenService.class)
                .refreshToken(refreshToken, MailProviderConfig.GOOGLE_CLIENT_ID,
                        MailProviderConfig.GOOGLE_CLIENT_SECRET, "refresh_token");
    }
}
