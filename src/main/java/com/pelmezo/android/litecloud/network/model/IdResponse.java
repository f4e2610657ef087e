package com.pelmezo.android.litecloud.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * A Context.IO user found by email.
 */
public final class IdResponse {
    @SerializedName("id")
    public String identifier;
}
