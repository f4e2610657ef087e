package com.pelmezo.android.litecloud.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * A Context.IO user just added.
 */
public final class ResourceResponse {
    @SerializedName("id")
    public String resourceId;
}
