package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' InstanceIDListenerService (com.google.android.gms.iid, not
 * served by any reachable registry). The host starts it with an Intent of action
 * com.google.android.gms.iid.InstanceID when the app's tokens must be refreshed; the service then
 * calls onTokenRefresh and stops itself for that start.
 */
public class InstanceIDListenerService extends Service {
    static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
                onTokenRefresh();
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }
}
