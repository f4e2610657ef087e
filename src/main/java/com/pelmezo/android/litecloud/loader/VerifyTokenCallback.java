/*
 * Receives the outcome of the asynchronous token verification started by MailtimeTokenClient.
 * Retrofit calls onResponse for any HTTP reply, error status codes included, and onFailure for
 * network or conversion errors.
 */
package com.pelmezo.android.litecloud.loader;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VerifyTokenCallback implements Callback<ResponseBody> {
    final MailtimeTokenClient owner;

    public VerifyTokenCallback(MailtimeTokenClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> bodyResponse) {
        bodyResponse.message();
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        t.toString();
    }
}
