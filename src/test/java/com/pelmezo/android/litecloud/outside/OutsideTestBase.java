package com.pelmezo.android.litecloud.outside;

import android.content.pm.PackageInfo;

import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.testsupport.OutsideServers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The outside services' stand-ins on loopback (OutsideServers) beside the mailbox on a plain
 * GreenMail, the app's engine, database and event bus. The JDK's TLS (not Robolectric's
 * Conscrypt, which refuses GreenMail's server ciphers) serves the stand-in mail hosts; the
 * instrumented stand-in package gives these tests a sandbox of their own (OutsideServers).
 */
@Config(instrumentedPackages = "com.pelmezo.android.litecloud.standin")
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class OutsideTestBase extends MailboxTestBase {

    OutsideServers outside;

    @Before
    public void startOutsideServers() throws Exception {
        outside = new OutsideServers();
    }

    @After
    @Override
    public void stopServer() throws Exception {
        super.stopServer();
        outside.stop();
    }

    /** The device has Play services, so the app registers for push. */
    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
