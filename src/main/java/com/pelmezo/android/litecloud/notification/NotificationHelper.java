package com.pelmezo.android.litecloud.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.notification.gcm.RegistrationIntentService;

/**
 * Push registration, the Play services check, the device language sent to the push backend, and
 * the notification shown for a push.
 */
public final class NotificationHelper {
    private NotificationHelper() { /* no instance */ }

    /**
     * Starts the GCM registration of every stored account, only when Play services are there.
     */
    public static void registerGcmIfAvailable(Context context) {
        if (isPlayServicesAvailable(context)) {
            RegistrationIntentService.startRegistration(context);
        }
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * The language code of the device's locale, e.g. "zh" or "en".
     */
    public static String getDeviceLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Shows a pushed message the way the sync does: subject in bold, sender and the running count
     * kept in preferences. A tap opens the app. kind is 0 for a chat and 1 for a mail; each kind
     * has one notification, so a new one replaces the shown one of its kind.
     */
    public static void showMainNotification(Context context, String subject, String sender, int kind) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, kind, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        int queue = PreferenceStore.getInt2("notification_in_queue") + 1;
        PreferenceStore.putInt2("notification_in_queue", queue);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.push)
                .setCategory(kind == 0 ? NotificationCompat.CATEGORY_MESSAGE : NotificationCompat.CATEGORY_EMAIL)
                .setContentTitle(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(subject)) + "</b>"))
                .setContentText(sender + ": click to view message")
                .setAutoCancel(true)
                .setNumber(queue)
                .setSound(defaultSoundUri);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(kind, builder.build());
    }
}
