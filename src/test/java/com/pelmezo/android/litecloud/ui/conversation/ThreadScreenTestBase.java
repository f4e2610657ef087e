package com.pelmezo.android.litecloud.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.service.SendEmailIntentService;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.EventRecorder;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestDb;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.Callable;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The thread screen (issue 7) against a mailbox owner@test.example on GreenMail, synced by the
 * app's engine, with the screen started from the intents the app builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class ThreadScreenTestBase {
    static final String OWNER = "owner@test.example";
    static final String PASSWORD = "secret";
    static final String ALICE = "alice@test.example";
    static final String BOB = "bob@test.example";
    static final long WAIT = 30000;

    TestMailServer server;
    EventRecorder events;
    Context context;

    @Before
    public void startServer() throws Exception {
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

    MailTimeDatabaseHelper db() {
        return MailTimeDatabaseHelper.getInstance(context);
    }

    /** The first sync as the login starts it; the account becomes the current one. */
    MailAccountBase firstSync() throws Exception {
        MailAccountBase account = new MailAccountBase(server.account(OWNER, PASSWORD));
        TestEngine.controller().onStart(account);
        TestEngine.awaitIdle(WAIT);
        assertNotNull(events.await(LoginSuccessEvent.class, 0));
        MailTimeApplication.getInstance().service.setCurrentAccount(db().getAccountByEmail(OWNER));
        return account;
    }

    static MimeMessage mail(String from, String to, String subject, String body, String id, String references, long date) throws Exception {
        return TestMailServer.message(from, to, subject, body, id, references, new Date(date));
    }

    ThreadDetailActivity start(Intent intent) {
        return Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while the app's threads work. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(50);
        }
    }
    ThreadDetailActivity openThread() throws Exception {
        server.append(OWNER, PASSWORD, "INBOX", false,
                mail(ALICE, OWNER + ", " + BOB, "Plans", "Lunch tomorrow?", "<p1@test>", null, 1000L));
        firstSync();
        long threadId = db().getMessage("<p1@test>", OWNER).mThreadId;
        final ThreadDetailActivity activity = start(ThreadDetailActivity.intentForThread(context, threadId, "INBOX", OWNER, ThreadDetailActivity.LAUNCH_COMPOSE));
        waitUntil(() -> activity.conversationFragment.adapter != null && activity.conversationFragment.adapter.messages.size() == 1
                && activity.findViewById(R.id.send_message) != null);
        return activity;
    }

    static void type(ThreadDetailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.send_message)).setText(text);
        activity.findViewById(R.id.compose_sendTV).performClick();
        idle();
    }

    /** Runs the send service the composer started, as Android would. */
    static void runSendService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildIntentService(SendEmailIntentService.class, started).create().handleIntent();
    }

    Message received(String email) throws Exception {
        Store store = server.openStore(email, PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        Message message = inbox.getMessages().length == 0 ? null : inbox.getMessage(inbox.getMessageCount());
        if (message != null) message.getAllHeaders();
        return message;
    }

    /** The text of a delivered message, all its text parts joined. */
    static String body(Part part) throws Exception {
        if (part.isMimeType("text/*")) return part.getContent().toString();
        StringBuilder b = new StringBuilder();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) b.append(body(multipart.getBodyPart(i)));
        }
        return b.toString();
    }

    static String addresses(Address[] addresses) {
        StringBuilder b = new StringBuilder();
        if (addresses != null) for (Address a : addresses) b.append(a.toString()).append(' ');
        return b.toString();
    }

}
