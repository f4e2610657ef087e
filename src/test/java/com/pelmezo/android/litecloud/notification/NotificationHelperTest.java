/*
 * Tests NotificationHelper against Robolectric's notification manager, preferences and package
 * manager. One test raises three push notifications of two kinds and checks that each kind has a
 * single notification while a shared count in the preferences counts every push. The other checks
 * that the push registration service starts only once the com.google.android.gms package is
 * installed.
 */
package com.pelmezo.android.litecloud.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.notification.gcm.RegistrationIntentService;
import com.pelmezo.android.litecloud.testsupport.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, the notification a push raises and the running count kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NotificationHelperTest {

    @Test
    public void pushesRaiseOneNotificationPerKindCountingAllOfThem() {
        Context context = RuntimeEnvironment.getApplication();
        // The queue count starts at zero, so the 3 checked below comes from these pushes alone.
        assertEquals(0, PreferenceStore.getInt2("notification_in_queue"));

        // Two pushes of kind 0 and one of kind 1.
        NotificationHelper.showMainNotification(context, "Lunch", "Bob", 0);
        NotificationHelper.showMainNotification(context, "Invoice", "Shop", 1);
        NotificationHelper.showMainNotification(context, "Dinner", "Carol", 0);

        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only two notifications exist, one per kind, so the second kind-0 push replaced the
        // first.
        assertEquals(2, manager.size());
        Notification chat = manager.getNotification(0);
        // The shown number is 3, the count of all pushes, not just kind 0.
        assertEquals(3, chat.number);
        // The text comes from the latest kind-0 push, Carol's.
        assertEquals("Carol: click to view message", shadowOf(chat).getContentText().toString());
        // The kind-1 notification is under id 1 and has the email category.
        assertEquals(Notification.CATEGORY_EMAIL, manager.getNotification(1).category);
        // The preferences hold the same count of three.
        assertEquals(3, PreferenceStore.getInt2("notification_in_queue"));
    }

    @Test
    public void pushRegistrationStartsOnlyWithPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        // With no package of that name installed, no service is started.
        NotificationHelper.registerGcmIfAvailable(app);
        assertNull(shadowOf(app).getNextStartedService());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package by that name is enough for the check to pass.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        NotificationHelper.registerGcmIfAvailable(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // The started service is told to use the GCM provider.
        assertEquals(RegistrationIntentService.GCM_PROVIDER, started.getStringExtra(RegistrationIntentService.PUSH_PROVIDER_KEY));
    }
}
