package com.pelmezo.android.litecloud.testsupport;

import com.pelmezo.android.litecloud.MailTimeApplication;

import java.io.File;

/**
 * The app's Application as the host starts it: Android sets ApplicationInfo.nativeLibraryDir on a
 * device, Robolectric leaves it null, and Fresco.initialize in MailTimeApplication.onCreate needs
 * it. Use with {@code @Config(application = TestApplication.class)}.
 */
public class TestApplication extends MailTimeApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        super.onCreate();
    }
}
