package com.pelmezo.android.litecloud.testsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mailbox owner@test.example (users alice and bob beside it) on GreenMail with INBOX, Sent,
 * Archive and Trash, the app's engine, database and event bus, each new for every test; the first
 * sync as the login starts it; and the waits for the app's worker threads and main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class MailboxTestBase {

    protected static final String OWNER = "owner@test.example";
    protected static final String PASSWORD = "secret";
    protected static final String ALICE = "alice@test.example";
    protected static final String BOB = "bob@test.example";
    protected static final long WAIT = 30000;

    protected TestMailServer server;
    protected EventRecorder events;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // singletons an earlier test may have left with its own application
        TestEngine.reset();
        TestDb.reset();
        context = RuntimeEnvironment.getApplication();
        server = new TestMailServer();
        server.addUser(OWNER, PASSWORD);
        server.addUser(ALICE, PASSWORD);
        server.addUser(BOB, PASSWORD);
        server.createFolders(OWNER, PASSWORD, "Sent", "Archive", "Trash");
        events = new EventRecorder();
    }

    @After
    public void stopServer() throws Exception {
        TestEngine.awaitIdle(WAIT);
        TestEngine.reset();
        events.unregister();
        TestDb.reset();
        server.stop();
    }

    protected MailTimeDatabaseHelper db() {
        return MailTimeDatabaseHelper.getInstance(context);
    }

    /** Runs the first sync as BaseLoginActivity starts it and waits until it is done. */
    protected MailAccountBase firstSync() throws Exception {
        MailAccountBase account = new MailAccountBase(server.account(OWNER, PASSWORD));
        TestEngine.controller().onStart(account);
        TestEngine.awaitIdle(WAIT);
        assertNotNull(events.await(LoginSuccessEvent.class, 0));
        return account;
    }

    protected static MimeMessage mail(String from, String to, String subject, String body, String id, String references, long date) throws Exception {
        return TestMailServer.message(from, to, subject, body, id, references, new Date(date));
    }

    /** A mail whose body is "Body of " and its subject. */
    protected static MimeMessage mail(String from, String to, String subject, String id, String references, long date) throws Exception {
        return mail(from, to, subject, "Body of " + subject, id, references, date);
    }

    /** Appends count unseen mails from Alice to the INBOX: subjectPrefix i, id &lt;idPrefix i@test&gt;, date i seconds. */
    protected void appendNumbered(String subjectPrefix, String idPrefix, int count) throws Exception {
        MimeMessage[] inbox = new MimeMessage[count];
        for (int i = 1; i <= count; i++) {
            inbox[i - 1] = mail(ALICE, OWNER, subjectPrefix + i, "<" + idPrefix + i + "@test>", null, 1000L * i);
        }
        server.append(OWNER, PASSWORD, "INBOX", false, inbox);
    }

    /** Makes message a text part and an attached file of the given name and content. */
    protected static MimeMessage withAttachment(MimeMessage message, String text, String fileName, String content) throws Exception {
        File source = File.createTempFile("attachment", ".tmp");
        Files.write(source.toPath(), content.getBytes(StandardCharsets.UTF_8));
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(text);
        MimeBodyPart file = new MimeBodyPart();
        file.setDataHandler(new DataHandler(new FileDataSource(source)));
        file.setFileName(fileName);
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        message.setContent(new MimeMultipart(textPart, file));
        message.saveChanges();
        return message;
    }

    /** Starts the screen with the intent through create, start and resume. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started, which must be of the class. */
    protected static Intent assertStarted(Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The next service the app started of the class, or null; services of other classes started before it are passed over. */
    protected static Intent startedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while the app's threads work. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + WAIT + " ms");
            Thread.sleep(50);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForText(Activity activity, int id, String text) throws Exception {
        try {
            waitUntil(() -> activity.findViewById(id) != null && text.equals(text(activity, id)));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + text + " but found " + (activity.findViewById(id) == null ? "no view" : text(activity, id)));
        }
    }
}
