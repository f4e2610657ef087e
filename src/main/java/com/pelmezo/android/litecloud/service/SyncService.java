/*
 * Bound service that gives the Android sync framework the binder of one MailTimeSyncAdapter. The
 * adapter lives in a static field created under a lock in the first onCreate, so every instance of
 * this service in the process shares it.
 */
package com.pelmezo.android.litecloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class SyncService extends Service {
    private static final String TAG = "SyncService";
    private static final Object lock = new Object();
    @Nullable private static MailTimeSyncAdapter syncAdapter = null;
    @Override
    public void onCreate(){
        super.onCreate();
        synchronized (lock){
            if(null == syncAdapter){
                syncAdapter = new MailTimeSyncAdapter(getApplicationContext());
            }
        }
    }

    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
