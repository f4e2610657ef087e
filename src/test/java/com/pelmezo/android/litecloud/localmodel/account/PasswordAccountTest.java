/*
 * Tests that a password account and a custom account each log in over IMAP and SMTP to GreenMail.
 * Each test adds its users, builds an account pointing at the server's plain ports, and runs the
 * shared check, which connects, asserts the connection and disconnects for IMAP and then for SMTP.
 * A new server is made in setUp and stopped in tearDown.
 */
package com.pelmezo.android.litecloud.localmodel.account;

import com.pelmezo.android.litecloud.imap.ImapConnection;
import com.pelmezo.android.litecloud.imap.SmtpMailer;
import com.pelmezo.android.litecloud.testsupport.TestApplication;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.pelmezo.android.litecloud.testsupport.TestMailServer.HOST;
import static com.pelmezo.android.litecloud.testsupport.TestMailServer.PLAIN;
import static org.junit.Assert.assertTrue;

/** A password account's credentials as ImapConnection and SmtpMailer log in with them (GreenMail). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PasswordAccountTest {
    private static final String ME = "me@example.test";

    private TestMailServer server;

    @Before
    public void setUp() {
        server = new TestMailServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void providerAccountLogsInWithEmailAndPassword() throws Exception {
        server.addUser(ME, "secret");
        // A null folder map is passed; connecting does not read folders here.
        PasswordAccount account = new PasswordAccount(ME, "Me", "icloud", "secret", null, 1,
                HOST, HOST, PLAIN, PLAIN, server.imapPort(), server.smtpPort());

        // The GreenMail user above has the same email and password, so login with these
        // credentials must work on both protocols.
        assertLogsIn(account);
    }

    @Test
    public void customAccountLogsInWithItsServerCredentials() throws Exception {
        // The IMAP login name differs from the email, so only the server-specific credentials can
        // log in.
        server.greenMail.setUser(ME, "imap-login", "imap-secret");
        // SMTP has its own user, so the SMTP login must use the SMTP credentials and not the IMAP
        // ones.
        server.greenMail.setUser("relay@example.test", "smtp-login", "smtp-secret");
        // The account-level password matches no server user, so a login that used it would fail.
        CustomAccount account = new CustomAccount(ME, "Me", "custom_imap", "account-secret",
                HOST, "imap-login", "imap-secret", server.imapPort(), PLAIN,
                HOST, "smtp-login", "smtp-secret", server.smtpPort(), PLAIN, 1);

        assertLogsIn(account);
    }

    /**
     * Each connection is closed before the next opens, and a failed connect or check fails the
     * test.
     */
    private static void assertLogsIn(PasswordAccount account) throws Exception {
        ImapConnection imap = new ImapConnection(account);
        imap.connect();
        assertTrue(imap.isConnected());
        imap.disconnect();

        SmtpMailer smtp = new SmtpMailer(account);
        smtp.connect();
        assertTrue(smtp.isConnected());
        smtp.disconnect();
    }
}
