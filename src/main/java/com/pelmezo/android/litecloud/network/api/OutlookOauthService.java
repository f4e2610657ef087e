/*
 * Declares the Microsoft token endpoint, resolved against the login base URL; both calls post to
 * the same path, and the grant type picks which flow runs.
 */
package com.pelmezo.android.litecloud.network.api;

import com.pelmezo.android.litecloud.network.model.OutlookTokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Microsoft's OAuth token endpoint.
 */
public interface OutlookOauthService {

    /**
     * Exchanges the redirect's authorization code; the redirect URI must match the consent
     * request.
     */
    @FormUrlEncoded
    @POST("oauth20_token.srf")
    Call<OutlookTokenResponse> getToken(@Field("code") String code, @Field("client_id") String clientId,
                                        @Field("client_secret") String clientSecret,
                                        @Field("redirect_uri") String redirectUri,
                                        @Field("grant_type") String grantType);

    /**
     * Used by OutlookAccount.refreshCall with grant type "refresh_token".
     */
    @FormUrlEncoded
    @POST("oauth20_token.srf")
    Call<OutlookTokenResponse> refreshToken(@Field("refresh_token") String refreshToken,
                                            @Field("client_id") String clientId,
                                            @Field("client_secret") String clientSecret,
                                            @Field("grant_type") String grantType);
}
