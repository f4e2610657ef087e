package com.pelmezo.android.litecloud.network;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.network.api.ContextIOService;
import com.pelmezo.android.litecloud.network.api.MailTimeIOPushService;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the web APIs the app talks to.
 */
public final class ServiceFactory {

    /**
     * System property of scheme, host and port ("http://127.0.0.1:8089") that replace those of
     * every service URL, for runs and tests against a server on this machine. Absent, the URLs
     * stand as written.
     */
    public static final String SERVICE_BASE_PROPERTY = "litecloud.service.base";

    static final String CONTEXT_IO_BASE_URL = "https://api.context.io/lite/";
    /** Push backend of password accounts; the webhooks that Context.IO calls live there too. */
    static final String LEGACY_PUSH_BASE_URL = "https://api.notify.example/1.0/";
    /** Push backend of OAuth accounts, on the app's own API. */
    static final String PUSH_BASE_URL = "https://oregon.api-host.example/2.0/";

    private ServiceFactory() {
    }

    /**
     * The URL with the scheme, host and port of SERVICE_BASE_PROPERTY when it is set.
     */
    public static String serviceUrl(String url) {
        String base = System.getProperty(SERVICE_BASE_PROPERTY);
        if (base == null || base.isEmpty()) return url;
        HttpUrl target = HttpUrl.get(base);
        return HttpUrl.get(url).newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    /**
     * The listed providers' own mail hosts (OAuth and password logins), which
     * SERVICE_BASE_PROPERTY points at a stand-in mail server; any other host, such as a custom
     * IMAP account's, stands as written.
     */
    private static final List<String> PROVIDER_MAIL_HOSTS = Arrays.asList(
            MailProviderConfig.GMAIL_IMAP_HOST, MailProviderConfig.GMAIL_SMTP_HOST,
            MailProviderConfig.OUTLOOK_IMAP_HOST, MailProviderConfig.OUTLOOK_SMTP_HOST,
            MailProviderConfig.ICLOUD_IMAP_HOST, MailProviderConfig.ICLOUD_SMTP_HOST,
            MailProviderConfig.YAHOO_IMAP_HOST, MailProviderConfig.YAHOO_SMTP_HOST,
            MailProviderConfig.YAHOO_JP_IMAP_HOST, MailProviderConfig.YAHOO_JP_SMTP_HOST,
            MailProviderConfig.AOL_IMAP_HOST, MailProviderConfig.AOL_SMTP_HOST,
            MailProviderConfig.OFFICE365_IMAP_HOST, MailProviderConfig.OFFICE365_SMTP_HOST,
            MailProviderConfig.MAILRU_IMAP_HOST, MailProviderConfig.MAILRU_SMTP_HOST,
            MailProviderConfig.QQ_IMAP_HOST, MailProviderConfig.QQ_SMTP_HOST,
            MailProviderConfig.QQ_ENTERPRISE_IMAP_HOST, MailProviderConfig.QQ_ENTERPRISE_SMTP_HOST,
            MailProviderConfig.NETEASE_126_IMAP_HOST, MailProviderConfig.NETEASE_126_SMTP_HOST,
            MailProviderConfig.NETEASE_163_IMAP_HOST, MailProviderConfig.NETEASE_163_SMTP_HOST,
            MailProviderConfig.SINA_IMAP_HOST, MailProviderConfig.SINA_SMTP_HOST,
            MailProviderConfig.SINA_CN_IMAP_HOST, MailProviderConfig.SINA_CN_SMTP_HOST,
            MailProviderConfig.SINA_VIP_IMAP_HOST, MailProviderConfig.SINA_VIP_SMTP_HOST);

    /**
     * A provider's mail host: the host of SERVICE_BASE_PROPERTY when it is set.
     */
    public static String mailHost(String host) {
        String base = System.getProperty(SERVICE_BASE_PROPERTY);
        if (base == null || base.isEmpty() || !PROVIDER_MAIL_HOSTS.contains(host)) return host;
        return HttpUrl.get(base).host();
    }

    /**
     * A provider's mail port: when SERVICE_BASE_PROPERTY is set, its port plus the provider's
     * (993 -> base + 993, 465 -> base + 465, 587 -> base + 587), so each service keeps a port of
     * its own beside the base.
     */
    public static int mailPort(String host, int port) {
        String base = System.getProperty(SERVICE_BASE_PROPERTY);
        if (base == null || base.isEmpty() || !PROVIDER_MAIL_HOSTS.contains(host)) return port;
        return HttpUrl.get(base).port() + port;
    }

    /**
     * A Gson-bodied service at the base URL (through serviceUrl).
     */
    public static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(serviceUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    public static ContextIOService createContextIoService() {
        return create(CONTEXT_IO_BASE_URL, ContextIOService.class);
    }

    /**
     * The push backend of an account: the legacy one for password accounts
     * (BaseAccount.isLegacyProvider()), else the current one.
     */
    public static MailTimeIOPushService createPushService(boolean legacy) {
        return create(legacy ? LEGACY_PUSH_BASE_URL : PUSH_BASE_URL, MailTimeIOPushService.class);
    }
}
