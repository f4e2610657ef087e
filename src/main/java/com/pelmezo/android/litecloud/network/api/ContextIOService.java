/*
 * Declares the Retrofit interface of Context.IO Lite, which ServiceFactory.createContextIoService
 * builds against its base URL, so each path here is relative to it. A user is found by email or
 * added with a password or with OAuth credentials, and that user's id then fills the {id} path of
 * the webhook calls.
 */
package com.pelmezo.android.litecloud.network.api;

import com.pelmezo.android.litecloud.network.model.IdResponse;
import com.pelmezo.android.litecloud.network.model.ResourceResponse;
import com.pelmezo.android.litecloud.network.model.SuccessResponse;
import com.pelmezo.android.litecloud.network.model.WebhookResponse;
import com.pelmezo.android.litecloud.network.model.WebhookSubscription;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Context.IO Lite: its users (mailboxes it watches) and their webhooks, which call the push
 * backend when mail arrives.
 */
public interface ContextIOService {

    /**
     * Finds users by email; limit caps how many entries come back in the list.
     */
    @GET("users")
    Call<List<IdResponse>> checkUser(@Query("email") String email, @Query("limit") int limit);

    /**
     * Sends form fields: use_ssl is an int flag, and the mailbox password travels in the body.
     */
    @FormUrlEncoded
    @POST("users")
    Call<ResourceResponse> addUserPassword(@Field("email") String email, @Field("server") String server,
                                           @Field("username") String username, @Field("use_ssl") int useSsl,
                                           @Field("port") int port, @Field("type") String type,
                                           @Field("password") String password);

    /**
     * Uses the same form as addUserPassword, but sends the provider refresh token and consumer key
     * in place of a password.
     */
    @FormUrlEncoded
    @POST("users")
    Call<ResourceResponse> addUserOauth(@Field("email") String email, @Field("server") String server,
                                        @Field("username") String username, @Field("use_ssl") int useSsl,
                                        @Field("port") int port, @Field("type") String type,
                                        @Field("provider_refresh_token") String refreshToken,
                                        @Field("provider_consumer_key") String consumerKey);

    /**
     * Each entry carries active and failure flags, the callback URL and the webhook id.
     */
    @GET("users/{id}/webhooks")
    Call<List<WebhookSubscription>> getUserWebHooks(@Path("id") String userId);

    /**
     * The answer holds the new webhook_id, which deleteWebHook later takes.
     */
    @FormUrlEncoded
    @POST("users/{id}/webhooks")
    Call<WebhookResponse> createWebHook(@Path("id") String userId, @Field("callback_url") String callbackUrl,
                                        @Field("failure_notif_url") String failureUrl);

    /**
     * Puts both ids in the path; only the response status matters, since SuccessResponse has no
     * fields.
     */
    @DELETE("users/{id}/webhooks/{webhook_id}")
    Call<SuccessResponse> deleteWebHook(@Path("id") String userId, @Path("webhook_id") String webhookId);
}
