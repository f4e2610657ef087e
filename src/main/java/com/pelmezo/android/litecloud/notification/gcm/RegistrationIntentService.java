/*
 * Registers every stored mail account for push delivery, running on the IntentService worker
 * thread so its blocking Retrofit calls are allowed. For each account it gets a GCM token and then
 * finds or creates the account on the remote service through ContextIOService. It then finds a
 * matching webhook or creates one. Finally it links the token to the account email and registers
 * the device with the push service, retrying each call. Each stage logs an Answers custom event
 * with Success 1 or 0. Once a push service client exists, the token, remote account id and webhook
 * id are saved into the accounts row for that email.
 */
package com.pelmezo.android.litecloud.notification.gcm;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.ContextIOService;
import com.pelmezo.android.litecloud.network.api.MailTimeIOPushService;
import com.pelmezo.android.litecloud.network.model.DeviceRegistration;
import com.pelmezo.android.litecloud.network.model.IdResponse;
import com.pelmezo.android.litecloud.network.model.ResourceResponse;
import com.pelmezo.android.litecloud.network.model.WebhookResponse;
import com.pelmezo.android.litecloud.network.model.WebhookSubscription;
import com.pelmezo.android.litecloud.notification.NotificationHelper;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService {

    public static final String PUSH_PROVIDER_KEY = "push_provider";
    public static final String GCM_PROVIDER = "GCM";

    /**
     * Every start from here sets the provider extra to GCM, the only value onHandleIntent acts on.
     */
    public static void startRegistration(@NonNull Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra(PUSH_PROVIDER_KEY, GCM_PROVIDER);
        context.startService(intent);
    }

    public RegistrationIntentService() {
        // The name given here is used for the IntentService worker thread.
        super("RegistrationIntent");
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);

        String provider = intent.getStringExtra(PUSH_PROVIDER_KEY);
        // The account list is read once per intent. Each account is then handled on its own, and
        // an IOException only ends work on the current account.
        List<BaseAccount> accounts = MailTimeDatabaseHelper.getInstance(getApplicationContext())
                .getAccounts();

        CustomEvent err;
        for (BaseAccount account: accounts) {
            // The provider match is case-insensitive. With any other provider value, the loop does
            // nothing for any account.
            if (provider.equalsIgnoreCase(GCM_PROVIDER)) {
                try {
                    // A token is requested for each account, using the default sender id resource
                    // and the GCM scope.
                    String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                    // add account to context IO
                    Context context = getApplicationContext();
                    String ioAccountId = null;
                    ContextIOService client = ServiceFactory.createContextIoService();

                    // The email is looked up with argument 1. Only the first identifier in a
                    // successful response is used, so an empty list leaves ioAccountId null and
                    // the account is created below.
                    Response<List<IdResponse>> response = client.
                            checkUser(account.email, 1).execute();

                    if (response != null && response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            ioAccountId = response.body().get(0).identifier;
                        }

                    } else if (response != null) {
                        int statusCode = response.code();
                        ResponseBody errorBody = response.errorBody();
                        (new StringBuilder("error for getAccount request:"))
                                .append(statusCode)
                                .append(" ")
                                .append(errorBody.toString());
                    }

                    // Runs when the lookup failed or found nothing.
                    if (TextUtils.isEmpty(ioAccountId)) {
                        retrofit2.Call<ResourceResponse> addCall = null;

                        // imapSecurity 4 is sent as 0 and every other value as 1, so 4 gives 0 and
                        // 2 gives 1. The password variant sends the IMAP host in both of its first
                        // host-related slots.
                        if (account instanceof PasswordAccount) {
                            addCall = client.addUserPassword(
                                    account.email,
                                    account.imapHost,
                                    account.imapHost,
                                    account.imapSecurity == 4 ? 0 : 1,
                                    account.imapPort,
                                    "IMAP",
                                    ((PasswordAccount) account).getImapLoginPassword());

                        } else if (account instanceof OauthAccount) {
                            // The OAuth variant sends the email where the password variant sends
                            // the host a second time, and adds the refresh token. The client id is
                            // picked by provider name: gmail, outlook, or else an empty string.
                            addCall = client.addUserOauth(
                                    account.email,
                                    account.imapHost,
                                    account.email,
                                    account.imapSecurity == 4 ? 0 : 1,
                                    account.imapPort,
                                    "IMAP",
                                    ((OauthAccount) account).refreshToken,
                                    TextUtils.equals(account.provider, "gmail") ? "<google-oauth-client-id>"
                                            : (TextUtils.equals(account.provider, "outlook") ? "<outlook-oauth-client-id>"
                                            : ""));
                        }

                        // Account types that are neither password nor OAuth get no create call, so
                        // ioAccountId stays empty and failure is logged below.
                        if (addCall != null) {
                            Response<ResourceResponse> addResponse = addCall.execute();

                            if (addResponse != null && addResponse.isSuccessful()) {
                                ioAccountId = addResponse.body().resourceId;
                            } else if (addResponse != null) {
                                int statusCode = addResponse.code();
                                ResponseBody errorBody = addResponse.errorBody();
                                (new StringBuilder("error for addUser request:"))
                                        .append(statusCode)
                                        .append(" ")
                                        .append(errorBody.string());
                            }
                        }
                    }

                    err = new CustomEvent("context_io_account_ready");
                    // A remote account id is required for all later steps. Without one, only the
                    // failure event is logged.
                    if (!TextUtils.isEmpty(ioAccountId)) {
                        err.putCustomAttribute("Success", 1);
                        Answers.getInstance().logCustom(err);

                        String webhookId = "";
                        Response<List<WebhookSubscription>> responses =
                                client.getUserWebHooks(ioAccountId).execute();

                        // Every webhook is scanned, so the last active, non-failing one whose
                        // callback matches the target (case-insensitively) supplies the id.
                        if (responses != null && responses.isSuccessful()) {
                            List<WebhookSubscription> webhooks = responses.body();

                            String targetUrl = "https://api.notify.example/1.0/push_notif.php";
                            for (WebhookSubscription webhook: webhooks) {
                                if (webhook.active && !webhook.failure
                                        && targetUrl.equalsIgnoreCase(webhook.callbackUrl)) {
                                    webhookId = webhook.webhookId;
                                }
                            }
                        }

                        // add webhooks
                        if (TextUtils.isEmpty(webhookId)) {
                            Call<WebhookResponse> webhookCall = client.createWebHook(ioAccountId,
                                    "https://api.notify.example/1.0/push_notif.php",
                                    "https://api.notify.example/1.0/push_failure.php");
                            Response<WebhookResponse> webhookResponse = webhookCall.execute();
                            if (webhookResponse != null && webhookResponse.isSuccessful()) {
                                webhookId = webhookResponse.body().webhookId;
                            } else if (webhookResponse != null) {
                                int statusCode = webhookResponse.code();
                                ResponseBody errorBody = webhookResponse.errorBody();
                                (new StringBuilder("error for addWebhook request:"))
                                        .append(statusCode)
                                        .append(" ")
                                        .append(errorBody);
                            }
                        }

                        CustomEvent ioAccountcustomEvent = new CustomEvent("context_io_webhook_ready");
                        // Without a webhook id, the account stops here and is not linked,
                        // registered or saved.
                        if (!TextUtils.isEmpty(webhookId)) {
                            ioAccountcustomEvent.putCustomAttribute("Success", 1);
                            Answers.getInstance().logCustom(ioAccountcustomEvent);

                            // ANDROID_ID is sent as the device id in the register call.
                            String deviceId = Settings.Secure.getString(
                                    context.getContentResolver(), Settings.Secure.ANDROID_ID);

                            // The client is chosen by isLegacyProvider. A null client skips
                            // linking, registering and the database writes.
                            MailTimeIOPushService mailTimeIOPushService = ServiceFactory.
                                    createPushService(account.isLegacyProvider());

                            if (mailTimeIOPushService != null) {

                                List<String> accountEmails = new ArrayList<>();
                                accountEmails.add(account.email);
                                DeviceRegistration deviceRegistration = new DeviceRegistration(
                                        accountEmails, token);

                                Call<Void> linkCall = mailTimeIOPushService.link(deviceRegistration);
                                Response<Void> linkResponse = linkCall.execute();

                                // A Retrofit Call runs only once, so each retry executes a clone.
                                // That allows one attempt plus up to 10 retries with a 500 ms
                                // pause after each retry, about 5 s at worst. A link that still
                                // fails does not stop the register step.
                                int linkRetry = 0;
                                while ((linkResponse == null || !linkResponse.isSuccessful()) && linkRetry < 10) {
                                    linkResponse = linkCall.clone().execute();
                                    linkRetry++;
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This event reuses the webhook event name but records the outcome
                                // of the register call.
                                CustomEvent customEvent = new CustomEvent("context_io_webhook_ready");

                                // Sends the device language, the fixed value 3, the email, the
                                // account name twice, the remote account id, the device id and the
                                // token.
                                Call<Void> call = mailTimeIOPushService
                                        .register(
                                                NotificationHelper.getDeviceLanguage(context),
                                                3,
                                                account.email,
                                                account.name,
                                                account.name,
                                                ioAccountId,
                                                deviceId,
                                                token);

                                // Same retry scheme as the link call, with up to 11 attempts in
                                // total.
                                int retryCount = 0;
                                Response<Void> refreshResponse = call.execute();
                                while ((refreshResponse == null || !refreshResponse.isSuccessful()) && retryCount < 10) {
                                    refreshResponse = call.clone().execute();
                                    retryCount++;
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (refreshResponse != null && refreshResponse.isSuccessful()) {
                                    customEvent.putCustomAttribute("Success", 1);
                                    Answers.getInstance().logCustom(customEvent);
                                } else {
                                    customEvent.putCustomAttribute("Success", 0);
                                    Answers.getInstance().logCustom(customEvent);
                                }

                                // The three columns are written in three separate updates to the
                                // accounts rows matching this email. They are saved whether or not
                                // registering succeeded.
                                String updateArgs = account.email;
                                SQLiteDatabase write = MailTimeDatabaseHelper.getInstance(context)
                                        .getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("gcm_token", token);
                                write.update("accounts", values, "email = ?",
                                        new String[] {updateArgs});

                                write = MailTimeDatabaseHelper.getInstance(context)
                                        .getWritableDatabase();
                                values = new ContentValues();
                                values.put("io_account_id", ioAccountId);
                                write.update("accounts", values, "email = ?",
                                        new String[] {updateArgs});

                                write = MailTimeDatabaseHelper.getInstance(context)
                                        .getWritableDatabase();
                                values = new ContentValues();
                                values.put("web_hook_id", webhookId);
                                write.update("accounts", values, "email = ?",
                                        new String[] {updateArgs});
                            }
                        } else {
                            // Reached when no webhook could be found or created. Only the failure
                            // event is logged for this account.
                            ioAccountcustomEvent.putCustomAttribute("Success", 0);
                            Answers.getInstance().logCustom(ioAccountcustomEvent);
                        }
                    } else {
                        err.putCustomAttribute("Success", 0);
                        Answers.getInstance().logCustom(err);
                        (new StringBuilder("error for add contextiO account: "))
                                .append(account.email);
                    }

                } catch (IOException e2) {
                    // An IOException from any execute call or from reading an error body ends this
                    // account's work, skipping any database writes not yet made. The loop then
                    // continues with the next account.
                    e2.printStackTrace();
                }
            }
        }
    }

}
