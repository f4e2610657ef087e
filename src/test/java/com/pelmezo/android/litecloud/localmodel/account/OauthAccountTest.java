/*
 * Tests OAuth token expiry with GreenMail, where the password is the access token, and a local
 * HTTP token endpoint. setUp starts that endpoint and points ServiceFactory at it through a system
 * property, which tearDown clears. An expired token must be refreshed and stored before SMTP
 * login; a valid token logs in with no request; and a refused refresh leaves the account's tokens
 * as they were.
 */
package com.pelmezo.android.litecloud.localmodel.account;

import com.pelmezo.android.litecloud.imap.SmtpMailer;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.testsupport.DatabaseTestBase;
import com.pelmezo.android.litecloud.testsupport.TestMailServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static com.pelmezo.android.litecloud.testsupport.TestMailServer.HOST;
import static com.pelmezo.android.litecloud.testsupport.TestMailServer.PLAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * An OAuth account's token expiry: SmtpMailer refreshes an expired token at the token endpoint
 * (a local server through ServiceFactory's setting), stores it, and logs in with it (XOAUTH2 on
 * GreenMail, whose password is the token).
 */
public class OauthAccountTest extends DatabaseTestBase {
    private static final String ME = "me@gmail.test";

    private TestMailServer mail;
    private HttpServer tokenServer;
    /**
     * Records the path and form of every token request, so tests can count requests and check
     * their fields.
     */
    private final List<String> tokenRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mail = new TestMailServer();
        // Port 0 lets the system pick a free port, which is then read back for the base address.
        tokenServer = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        tokenServer.createContext("/", exchange -> {
            // The \A delimiter reads the whole request body as one string.
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            tokenRequests.add(exchange.getRequestURI().getPath() + "?" + form);
            // Only the refresh token "good-refresh" gets a new access token; any other gets a 400
            // with invalid_grant.
            boolean known = form.contains("refresh_token=good-refresh");
            byte[] body = (known
                    ? "{\"access_token\":\"fresh-token\",\"token_type\":\"Bearer\",\"expires_in\":3600}"
                    : "{\"error\":\"invalid_grant\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        tokenServer.start();
        // While this property is set, token requests go to the local server instead of the real
        // endpoint.
        System.setProperty(ServiceFactory.SERVICE_BASE_PROPERTY, "http://" + HOST + ":" + tokenServer.getAddress().getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared first so the override does not reach other tests even if stopping a server
        // fails.
        System.clearProperty(ServiceFactory.SERVICE_BASE_PROPERTY);
        tokenServer.stop(0);
        mail.stop();
    }

    @Test
    public void expiredTokenIsRefreshedAndStoredBeforeLogin() throws Exception {
        // The mail server accepts only "fresh-token", so login succeeds only if the refresh ran
        // first.
        mail.addUser(ME, "fresh-token");
        // Issued 7200 seconds ago with a 3600-second life, the token is already 3600 seconds past
        // expiry.
        GmailAccount account = gmail("stale-token", "good-refresh", 7200);
        // Saved first so the refreshed tokens can be read back from the database.
        db.saveAccount(account);

        SmtpMailer smtp = new SmtpMailer(account);
        smtp.connect();

        assertTrue(smtp.isConnected());
        assertEquals(1, tokenRequests.size());
        // The request goes to the /oauth2/v4/token path with a refresh_token grant.
        assertTrue(tokenRequests.get(0).startsWith("/oauth2/v4/token?"));
        assertTrue(tokenRequests.get(0).contains("grant_type=refresh_token"));
        OauthAccount stored = (OauthAccount) db.getAccountByEmail(ME);
        assertEquals("fresh-token", stored.accessToken);
        // The refresh keeps the refresh token as it was and replaces only the access token.
        assertEquals("good-refresh", stored.refreshToken);
        // Expiry is issuedAt plus expiresIn, in seconds, and it must now lie in the future.
        assertTrue(stored.issuedAt + stored.expiresIn > System.currentTimeMillis() / 1000L);
        smtp.disconnect();
    }

    @Test
    public void validTokenLogsInWithoutRefresh() throws Exception {
        mail.addUser(ME, "live-token");
        // Issued 60 seconds ago, the token still has 3540 of its 3600 seconds left, so no refresh
        // should be requested.
        SmtpMailer smtp = new SmtpMailer(gmail("live-token", "good-refresh", 60));

        smtp.connect();

        assertTrue(smtp.isConnected());
        assertTrue(tokenRequests.isEmpty());
        smtp.disconnect();
    }

    @Test
    public void refusedRefreshKeepsTheTokens() throws Exception {
        // The server answers a 400 for this refresh token.
        GmailAccount account = gmail("stale-token", "revoked-refresh", 7200);
        try {
            account.refreshTokens(RuntimeEnvironment.getApplication());
            // Reached only if refreshTokens did not throw.
            fail();
        } catch (IOException expected) {
            assertEquals("stale-token", account.accessToken);
            assertEquals("revoked-refresh", account.refreshToken);
        }
    }

    /** A one-hour token issued secondsAgo seconds ago, on GreenMail's plain SMTP port. */
    private GmailAccount gmail(String accessToken, String refreshToken, long secondsAgo) throws Exception {
        // issuedAt is the current time in epoch seconds minus secondsAgo; the empty folder map is
        // enough for logging in.
        return new GmailAccount(ME, "Me", accessToken, refreshToken, "Bearer", 3600,
                System.currentTimeMillis() / 1000L - secondsAgo, new HashMap<>(), 1,
                HOST, HOST, PLAIN, PLAIN, mail.imapPort(), mail.smtpPort());
    }
}
