/*
 * Checks the start under Robolectric: the Application returned by getInstance must be the running
 * one with its service set, then the manifest's launcher Intent is started through Launcher. The
 * screen left showing must be open, attached to a window and show some text.
 */
package com.pelmezo.android.litecloud.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.testsupport.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start job: the Application's onCreate runs, then the manifest's launcher screen comes up and
 * shows its texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppStartTest {

    @Test
    public void applicationThenLauncherScreenComeUp() throws Exception {
        MailTimeApplication app = MailTimeApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.service);

        Intent intent = Launcher.launchIntent();
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        // Launcher.launch follows a screen that closes after starting another, so the activity
        // checked below may not be the manifest's launcher.
        Activity activity = Launcher.launch(intent);

        assertFalse(activity.isFinishing());
        assertNotNull(activity.getWindow().getDecorView().getWindowToken());
        assertFalse(Launcher.texts(activity).isEmpty());
    }
}
