/*
 * Represents one entry of getUserWebHooks; webhookId is the value deleteWebHook needs, and the
 * flags give its state.
 */
package com.pelmezo.android.litecloud.network.model;

import com.google.gson.annotations.SerializedName;

public final class WebhookSubscription {
    public boolean active;
    public boolean failure;
    @SerializedName("callback_url")
    public String callbackUrl;
    @SerializedName("webhook_id")
    public String webhookId;
}
