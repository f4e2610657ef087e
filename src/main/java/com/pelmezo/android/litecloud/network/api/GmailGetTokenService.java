/*
 * Both calls post a form to the same token path, and the grant type decides whether a code is
 * exchanged or a token is refreshed.
 */
package com.pelmezo.android.litecloud.network.api;

import com.pelmezo.android.litecloud.network.model.GmailTokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Google's OAuth token endpoint.
 */
public interface GmailGetTokenService {

    /**
     * Trades the authorization code from the redirect for tokens; the redirect URI must match the
     * one used for consent.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    Call<GmailTokenResponse> getToken(@Field("code") String code, @Field("client_id") String clientId,
                                      @Field("client_secret") String clientSecret,
                                      @Field("redirect_uri") String redirectUri,
                                      @Field("grant_type") String grantType);

    /**
     * Sends no code and no redirect URI, only the stored refresh token.
     */
    @FormUrlEncoded
    @POST("oauth2/v4/token")
    Call<GmailTokenResponse> refreshToken(@Field("refresh_token") String refreshToken,
                                          @Field("client_id") String clientId,
                                          @Field("client_secret") String clientSecret,
                                          @Field("grant_type") String grantType);
}
