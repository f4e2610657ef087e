package com.pelmezo.android.litecloud.loader;

import e.bv;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both callbacks read a value and discard it, so a verify result never changes any state.
 */
public final class VerifyTokenCallback implements Callback<bv> {
    final MailtimeTokenClient owner;

    public VerifyTokenCallback(MailtimeTokenClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call<bv> call, Response<bv> bodyResponse) {
        bodyResponse.message();
    }

    @Override
    public final void onFailure(Call<bv> call, Throwable t) {
        t.toString();
    }
}
