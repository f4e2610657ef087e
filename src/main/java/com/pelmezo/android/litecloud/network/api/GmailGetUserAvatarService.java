/*
 * Declares one authorized GET of the signed-in user's profile.
 */
package com.pelmezo.android.litecloud.network.api;

import com.pelmezo.android.litecloud.network.model.ProfileResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The signed-in Google user's profile: display name and picture.
 */
public interface GmailGetUserAvatarService {

    /**
     * The caller passes the whole Authorization value; fields trims the reply.
     */
    @GET("plus/v1/people/me")
    Call<ProfileResponse> getAvatar(@Header("Authorization") String authorization,
                                    @Query("fields") String fields);
}
