package com.pelmezo.android.litecloud.testsupport;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The outside services on loopback, as the host side of a run or test sets them up: the stand-in
 * HTTP server (stubs/) at a base port P, with ServiceFactory.SERVICE_BASE_PROPERTY pointing at it,
 * and a GreenMail for the OAuth providers' mail hosts at the ports ServiceFactory.mailPort gives
 * (IMAPS P+993, SMTPS P+465, SMTP P+587). GreenMail creates each user at its first login and keeps
 * the XOAUTH2 token it came with as the password. GreenMail's own test certificate is made the
 * trusted one of this JVM's default SSL context. Call {@link #stop()} in @After.
 */
public final class OutsideServers {

    public static final String VERSION_NAME = "9.9.9";
    public static final int VERSION_CODE = 999;

    public final StandInServer http;
    public final GreenMail mail;

    public OutsideServers() throws Exception {
        trustGreenMail();
        Random random = new Random();
        while (true) {
            int base = 20000 + random.nextInt(40000);
            if (!free(base) || !free(base + 465) || !free(base + 587) || !free(base + 993)) continue;
            StandInServer server = new StandInServer(VERSION_NAME, VERSION_CODE);
            try {
                server.start(base);
            } catch (IOException taken) {
                continue;
            }
            http = server;
            mail = new GreenMail(new ServerSetup[]{
                    new ServerSetup(base + 993, TestMailServer.HOST, ServerSetup.PROTOCOL_IMAPS),
                    new ServerSetup(base + 465, TestMailServer.HOST, ServerSetup.PROTOCOL_SMTPS),
                    new ServerSetup(base + 587, TestMailServer.HOST, ServerSetup.PROTOCOL_SMTP)})
                    .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            mail.start();
            System.setProperty(ServiceFactory.SERVICE_BASE_PROPERTY, http.baseUrl());
            return;
        }
    }

    public void stop() {
        System.clearProperty(ServiceFactory.SERVICE_BASE_PROPERTY);
        mail.stop();
        http.stop();
    }

    private static boolean free(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void trustGreenMail() throws Exception {
        KeyStore greenMailStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12")) {
            greenMailStore.load(in, "changeit".toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("greenmail", greenMailStore.getCertificate(greenMailStore.aliases().nextElement()));
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        SSLContext.setDefault(context);
    }
}
