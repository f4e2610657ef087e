package com.pelmezo.android.litecloud.testsupport;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.standin.StandInServer;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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
 * and a GreenMail for the providers' mail hosts at the ports ServiceFactory.mailPort gives
 * (IMAPS P+993, SMTPS P+465, SMTP P+587). GreenMail creates each user at its first login and keeps
 * the XOAUTH2 token it came with as the password. GreenMail's own test certificate is made the
 * trusted one of this JVM's default SSL context. Call {@link #stop()} in @After.
 * <p>
 * On a device Retrofit finds itself on Android ("Dalvik") and hands each answer to the main
 * thread, where the app's callbacks touch views and show toasts; on this JVM it would call them
 * on OkHttp's threads. So Retrofit is first met here as Android meets it. That holds for the
 * Robolectric sandbox it is first met in: give the tests a sandbox of their own (their own
 * {@code @Config(instrumentedPackages = ...)}) and start this before anything uses Retrofit.
 */
public final class OutsideServers {

    public static final String VERSION_NAME = "9.9.9";
    public static final int VERSION_CODE = 999;

    public final StandInServer http;
    public final GreenMail mail;

    public OutsideServers() throws Exception {
        trustGreenMail();
        retrofitOnAndroid();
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

    private static void retrofitOnAndroid() {
        new OkHttpClient();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            if (new Retrofit.Builder().baseUrl("http://127.0.0.1/").build().callbackExecutor() == null) {
                throw new IllegalStateException("Retrofit was met on this JVM before; start OutsideServers first in a sandbox of its own");
            }
        } finally {
            System.setProperty("java.vm.name", vm);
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
