/*
 * Represents an Outlook account whose tokens come from Microsoft OAuth. The constructor fixes the
 * provider to the Outlook constant and passes every other value to OauthAccount.
 * buildAuthorizationUrl makes the consent page address that starts sign-in. refreshCall gives
 * OauthAccount the unexecuted Retrofit call that trades the stored refresh token for a new access
 * token.
 */
package com.pelmezo.android.litecloud.localmodel.account;

import android.net.Uri;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.OutlookOauthService;
import com.pelmezo.android.litecloud.network.model.OutlookTokenResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import retrofit2.Call;

/**
 * An Outlook.com account signed in through Microsoft OAuth.
 */
public final class OutlookAccount extends OauthAccount {

    /**
     * Declares UnsupportedEncodingException because the OauthAccount constructor it calls can
     * throw it.
     */
    public OutlookAccount(String email, String name, String accessToken, String refreshToken,
                          String tokenType, long expiresIn, long issuedAt,
                          Map<String, MailTimeFolder> folders, int defaultAvatarId,
                          String imapHost, String smtpHost, int imapSecurity, int smtpSecurity,
                          int imapPort, int smtpPort) throws UnsupportedEncodingException {
        super(email, name, MailProviderConfig.OUTLOOK_PROVIDER, accessToken, refreshToken, tokenType,
                expiresIn, issuedAt, folders, defaultAvatarId, imapHost, smtpHost, imapSecurity,
                smtpSecurity, imapPort, smtpPort);
    }

    /**
     * Microsoft's consent page for IMAP with offline access. The state comes back with the code
     * on the redirect.
     */
    public static String buildAuthorizationUrl(String state, String email, String language) {
        return Uri.parse(ServiceFactory.serviceUrl(MailProviderConfig.MICROSOFT_AUTH_URL)).buildUpon()
                .appendQueryParameter("client_id", MailProviderConfig.MICROSOFT_CLIENT_ID)
                .appendQueryParameter("scope", MailProviderConfig.MICROSOFT_OAUTH_SCOPES)
                .appendQueryParameter("response_type", MailProviderConfig.OAUTH_RESPONSE_TYPE)
                .appendQueryParameter("redirect_uri", MailProviderConfig.MICROSOFT_REDIRECT_URI)
                .appendQueryParameter("state", state)
                .appendQueryParameter("login_hint", email)
                .appendQueryParameter("locale", language)
                .build().toString();
    }

    /**
     * Builds the call without running it, so the caller decides when to execute it.
     */
    @Override
    Call<OutlookTokenResponse> refreshCall() {
        // ServiceFactory.create builds a new Retrofit client on each call; the "refresh_token"
        // grant type chooses the refresh flow, and the answer has Google's token shape, with
        // expiresIn in seconds.
        return ServiceFactory.create(MailProviderConfig.MICROSOFT_LOGIN_BASE_URL, OutlookOauthService.class)
                .refreshToken(refreshToken, MailProviderConfig.MICROSOFT_CLIENT_ID,
                        MailProviderConfig.MICROSOFT_CLIENT_SECRET, "refresh_token");
    }
}
