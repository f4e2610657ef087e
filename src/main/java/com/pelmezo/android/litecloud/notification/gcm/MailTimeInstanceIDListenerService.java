/*
 * When the instance ID token is refreshed, re-registers every stored account by starting
 * RegistrationIntentService.
 */
package com.pelmezo.android.litecloud.notification.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MailTimeInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        RegistrationIntentService.startRegistration(getApplicationContext());
    }

}
