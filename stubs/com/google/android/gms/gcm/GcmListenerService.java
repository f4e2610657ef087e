package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm, not served by
 * any reachable registry). The host delivers a push as the library's receiver does: it starts the
 * app's service with an Intent of action com.google.android.c2dm.intent.RECEIVE whose extras are
 * the message data plus "from" (the sender id). Each delivery is handled on a worker thread: the
 * extras less "from" and "message_type" go to onMessageReceived(from, data), then the service
 * stops itself for that start.
 */
public abstract class GcmListenerService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                        Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
                        String from = data.getString("from");
                        String messageType = data.getString("message_type");
                        data.remove("from");
                        data.remove("message_type");
                        // Only data messages reach onMessageReceived; deletion and send notices
                        // have callbacks that the app does not override.
                        if (messageType == null || "gcm".equals(messageType)) {
                            onMessageReceived(from, data);
                        }
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
