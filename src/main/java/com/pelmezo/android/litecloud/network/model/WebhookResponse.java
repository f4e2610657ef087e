/*
 * Holds the Gson body of createWebHook; its id is what deleteWebHook takes.
 */
package com.pelmezo.android.litecloud.network.model;

import com.google.gson.annotations.SerializedName;

public final class WebhookResponse {
    @SerializedName("webhook_id")
    public String webhookId;
}
