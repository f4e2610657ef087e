package com.pelmezo.android.litecloud.network.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's own API: checks the credentials of the accounts on the device.
 */
public interface MailtimeTokenService {

    @POST("verify_token")
    Call<ResponseBody> verifyToken(@Body AccountList accounts);
}
