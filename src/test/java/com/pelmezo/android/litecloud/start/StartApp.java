package com.pelmezo.android.litecloud.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.testsupport.OutsideServers;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): {@code mvn -B test -Dtest=StartApp}. Robolectric hosts the app as
 * Android would: the manifest's Application is created and its onCreate runs (TestApplication is
 * the host's part: it sets ApplicationInfo.nativeLibraryDir first), then the manifest's
 * MAIN/LAUNCHER activity is started with the launcher's Intent (and, when it hands over to another
 * screen and closes, that screen). A GreenMail IMAP and SMTP server runs on loopback meanwhile,
 * with one mailbox to sign in to from the custom IMAP screen, and so do the stand-ins of the outside
 * services (testsupport/OutsideServers: the stand-in HTTP server of stubs/, which the setting
 * litecloud.service.base points the app at, and a GreenMail for the listed providers' mail hosts).
 * It prints the texts on the first screen and writes a PNG of it to
 * target/start/first-screen.png. Its name is outside Surefire's default test patterns, so
 * {@code mvn -B test} does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    @Test
    public void start() throws Exception {
        OutsideServers outside = new OutsideServers();
        TestMailServer mail = new TestMailServer();
        try {
            System.out.println("== Stand-ins of the outside services: " + outside.http.baseUrl()
                    + " (litecloud.service.base); the providers' mail hosts on GreenMail at ports base+993/465/587");
            mail.addUser("user@localhost", "secret");
            System.out.println("== GreenMail on loopback: IMAP " + TestMailServer.HOST + ":" + mail.imapPort()
                    + ", SMTP " + TestMailServer.HOST + ":" + mail.smtpPort()
                    + ", security plain; user user@localhost, password secret");

            MailTimeApplication app = MailTimeApplication.getInstance();
            System.out.println("== Application " + RuntimeEnvironment.getApplication().getClass().getName()
                    + ": onCreate ran (getInstance " + (app != null ? "set" : "null")
                    + ", account state " + (app != null && app.service != null ? "ready" : "missing") + ")");

            Intent intent = Launcher.launchIntent();
            if (intent == null) {
                System.out.println("== The manifest declares no MAIN/LAUNCHER activity.");
                return;
            }
            System.out.println("== Launcher activity: " + intent.getComponent().getClassName());
            Activity activity;
            try {
                activity = Launcher.launch(intent);
            } catch (ClassNotFoundException e) {
                System.out.println("== The screen " + e.getMessage()
                        + " is still missing from the build (README: Left out of the build).");
                return;
            }
            System.out.println("== First screen: " + activity.getClass().getName());
            for (String text : Launcher.texts(activity)) {
                System.out.println("   " + text.replace('\n', ' '));
            }
            Bitmap bitmap = Launcher.draw(activity);
            File png = new File("target/start/first-screen.png");
            Launcher.writePng(bitmap, png);
            System.out.println("== Picture of the first screen (" + bitmap.getWidth() + "x"
                    + bitmap.getHeight() + "): " + png.getAbsolutePath());
        } finally {
            mail.stop();
            outside.stop();
        }
    }
}
