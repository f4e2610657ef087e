package com.pelmezo.android.litecloud.engine;

import android.content.Context;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.localmodel.account.CustomAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.testsupport.EventRecorder;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestDb;
import com.pelmezo.android.litecloud.testsupport.TestEngine;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertNotNull;

/**
 * A mailbox owner@test.example on GreenMail with INBOX, Sent, Archive and Trash, the app's
 * engine, database and event bus, and the first sync as the login starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class EngineTestBase {

    static final String OWNER = "owner@test.example";
    static final String PASSWORD = "secret";
    static final String ALICE = "alice@test.example";
    static final long WAIT = 30000;

    TestMailServer server;
    EventRecorder events;
    Context context;

    @Before
    public void startServer() throws Exception {
        // singletons an earlier test class may have left with its own application
        TestEngine.reset();
        TestDb.reset();
        context = RuntimeEnvironment.getApplication();
        server = new TestMailServer();
        server.addUser(OWNER, PASSWORD);
        server.addUser(ALICE, PASSWORD);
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

    CustomAccount account(String password) throws Exception {
        return server.account(OWNER, password);
    }

    /** Runs the first sync as BaseLoginActivity starts it and waits until it is done. */
    MailAccountBase firstSync() throws Exception {
        MailAccountBase account = new MailAccountBase(account(PASSWORD));
        TestEngine.controller().onStart(account);
        TestEngine.awaitIdle(WAIT);
        assertNotNull(events.await(LoginSuccessEvent.class, 0));
        return account;
    }

    static MimeMessage mail(String from, String to, String subject, String id, String references, long date) throws Exception {
        return TestMailServer.message(from, to, subject, "<p>Body of " + subject + "</p>", id, references, new Date(date));
    }
}
