/*
 * Bound service that exposes a GenericAccountAuthenticator to the Android account framework:
 * onCreate builds the authenticator, and onBind returns that one instance's binder to each caller.
 */
package com.pelmezo.android.litecloud.service;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;

public class GenericAccountService extends Service {
    private static final String TAG = "GenericAccountService";
    public static final String ACCOUNT_TYPE = "com.pelmezo.litecloud.account";
    private GenericAccountAuthenticator authenticator;

    @NonNull
    public static Account createAccount(String name,String type){
        return new Account(name, type);
    }

    @Override
    public void onCreate(){

        authenticator = new GenericAccountAuthenticator(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return authenticator.getIBinder();
    }

    @Override
    public void onDestroy(){
    }
}
