package com.pelmezo.android.litecloud.network.api;

import com.pelmezo.android.litecloud.network.model.DeviceRegistration;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The push backend: which accounts a device gets pushes for, and whether they are on.
 */
public interface MailTimeIOPushService {

    @FormUrlEncoded
    @POST("enable")
    Call<Void> enable(@Field("email") String email, @Field("token") String gcmToken);

    @FormUrlEncoded
    @POST("disable")
    Call<Void> disable(@Field("email") String email, @Field("token") String gcmToken);

    /**
     * Sets the accounts the device token gets pushes for.
     */
    @POST("link")
    Call<Void> link(@Body DeviceRegistration registration);

    @FormUrlEncoded
    @POST("register")
    Call<Void> register(@Field("lang") String language, @Field("platform") int platform,
                        @Field("email") String email, @Field("name") String name,
                        @Field("display_name") String displayName, @Field("account_id") String ioAccountId,
                        @Field("device_id") String deviceId, @Field("token") String gcmToken);
}
