/*
 * Fixed connection settings for known mail providers: protocol names, IMAP and SMTP host names and
 * ports, OAuth endpoints and scopes, and lookup tables keyed by the ..._PROVIDER strings.
 * MAX_CONNECTIONS_BY_PROVIDER and FOLDER_NAMES_BY_PROVIDER map a provider key to a number and to a
 * table of server folder names per folder category. Interface fields initialize in textual order,
 * so each per-provider folder map must stay above FOLDER_NAMES_BY_PROVIDER; if one were moved
 * below it, that map would still be null when added, and the Guava builder throws on null values.
 */
package com.pelmezo.android.litecloud.events;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public interface MailProviderConfig {

    /**
     * Scheme names as used in mail URLs; the variants ending in s denote the protocol over
     * implicit TLS.
     */
    String IMAP_PROTOCOL = "imap";
    String IMAPS_PROTOCOL = "imaps";
    String SMTP_PROTOCOL = "smtp";
    String SMTPS_PROTOCOL = "smtps";

    /**
     * QQ_SECURITY_MODE further down holds the same value as PLAIN_MODE.
     */
    int PLAIN_MODE = 0;
    int SSL_MODE = 2;

    String OUTLOOK_PROVIDER = "outlook";
    String OUTLOOK_IMAP_HOST = "imap-mail.outlook.com";
    String OUTLOOK_SMTP_HOST = "smtp-mail.outlook.com";
    /**
     * 993 is the standard port for IMAP over TLS, and 587 is the standard submission port, where
     * the connection is upgraded with STARTTLS.
     */
    int OUTLOOK_IMAP_PORT = 993;
    int OUTLOOK_SMTP_PORT = 587;

    String OFFICE365_PROVIDER = "office365";
    String OFFICE365_IMAP_HOST = "outlook.office365.com";
    String OFFICE365_SMTP_HOST = "smtp.office365.com";
    /**
     * The OFFICE365 group has only an SMTP port; IMAP_SSL_PORT below holds 993 for shared use.
     */
    int OFFICE365_SMTP_PORT = 587;

    String QQ_PROVIDER = "qq";
    String QQ_IMAP_HOST = "imap.qq.com";
    String QQ_SMTP_HOST = "smtp.qq.com";
    /**
     * 465 is the standard port for SMTP over implicit TLS, the same value as SMTP_SSL_PORT.
     */
    int QQ_SMTP_SSL_PORT = 465;
    int QQ_SECURITY_MODE = 0;

    String QQ_ENTERPRISE_PROVIDER = "qq_enterprise";
    String QQ_ENTERPRISE_IMAP_HOST = "imap.exmail.qq.com";
    String QQ_ENTERPRISE_SMTP_HOST = "smtp.exmail.qq.com";
    int QQ_ENTERPRISE_SMTP_PORT = 465;

    String GMAIL_PROVIDER = "gmail";
    String GMAIL_IMAP_HOST = "imap.gmail.com";
    String GMAIL_SMTP_HOST = "smtp.gmail.com";
    int GMAIL_IMAP_PORT = 993;
    int GMAIL_SMTP_PORT = 465;

    /**
     * Value of the OAuth 2.0 response_type parameter for the authorization code flow.
     */
    String OAUTH_RESPONSE_TYPE = "code";

    /**
     * MICROSOFT_REDIRECT_URI repeats this value as a separate constant, so changing one does not
     * change the other.
     */
    String LOCALHOST_REDIRECT_URI = "http://localhost";
    String GOOGLE_AUTH_URL = "https://accounts.google.com/o/oauth2/auth";

    String GOOGLE_API_BASE_URL = "https://www.googleapis.com";

    String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    String GOOGLE_CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";

    /**
     * OAuth 2.0 scope lists are space-separated, so this string carries three scopes.
     */
    String GOOGLE_OAUTH_SCOPES = "https://mail.google.com/ https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me";

    String MICROSOFT_AUTH_URL = "https://login.live.com/oauth20_authorize.srf";
    String MICROSOFT_LOGIN_BASE_URL = "https://login.live.com";

    String MICROSOFT_CLIENT_ID = "YOUR_MICROSOFT_CLIENT_ID";
    String MICROSOFT_CLIENT_SECRET = "YOUR_MICROSOFT_CLIENT_SECRET";
    String MICROSOFT_REDIRECT_URI = "http://localhost";

    /**
     * Two space-separated scopes in the same OAuth scope format.
     */
    String MICROSOFT_OAUTH_SCOPES = "wl.imap wl.offline_access";

    /**
     * Value for the access_type parameter of the Google OAuth endpoint, which asks for a refresh
     * token along with the grant.
     */
    String GOOGLE_ACCESS_TYPE = "offline";

    String YAHOO_PROVIDER = "yahoo";
    String YAHOO_IMAP_HOST = "imap.mail.yahoo.com";
    String YAHOO_SMTP_HOST = "smtp.mail.yahoo.com";
    /**
     * Shared port constants that are not tied to one provider key: IMAP over TLS on 993 and SMTP
     * over implicit TLS on 465.
     */
    int IMAP_SSL_PORT = 993;
    int SMTP_SSL_PORT = 465;

    /**
     * Unlike the ..._PROVIDER values, this holds an address domain rather than a provider key, and
     * it has no entry in either lookup table.
     */
    String YAHOO_JP_DOMAIN = "yahoo.co.jp";
    String YAHOO_JP_IMAP_HOST = "imap.mail.yahoo.co.jp";
    String YAHOO_JP_SMTP_HOST = "smtp.mail.yahoo.co.jp";

    String ICLOUD_PROVIDER = "icloud";
    String ICLOUD_IMAP_HOST = "imap.mail.me.com";
    String ICLOUD_SMTP_HOST = "smtp.mail.me.com";
    /**
     * Standard STARTTLS submission port, shared like the two port constants above.
     */
    int SMTP_STARTTLS_PORT = 587;


    String MAILRU_PROVIDER = "mailru";
    String MAILRU_IMAP_HOST = "imap.mail.ru";
    String MAILRU_SMTP_HOST = "smtp.mail.ru";
    int MAILRU_SMTP_PORT = 465;

    String NETEASE_126_PROVIDER = "126";
    String NETEASE_126_IMAP_HOST = "imap.126.com";
    String NETEASE_126_SMTP_HOST = "smtp.126.com";
    int NETEASE_126_SMTP_PORT = 465;

    String NETEASE_163_PROVIDER = "163";
    String NETEASE_163_IMAP_HOST = "imap.163.com";
    String NETEASE_163_SMTP_HOST = "smtp.163.com";
    int NETEASE_163_SMTP_PORT = 465;

    String SINA_PROVIDER = "sina";
    String SINA_IMAP_HOST = "imap.sina.com";
    String SINA_SMTP_HOST = "smtp.sina.com";
    /**
     * SINA has three IMAP and SMTP host pairs under a single provider key and a single SMTP port.
     */
    String SINA_CN_IMAP_HOST = "imap.sina.cn";
    String SINA_CN_SMTP_HOST = "smtp.sina.cn";
    String SINA_VIP_IMAP_HOST = "imap.vip.sina.com";
    String SINA_VIP_SMTP_HOST = "smtp.vip.sina.com";
    int SINA_SMTP_PORT = 465;

    String AOL_PROVIDER = "aol";
    String AOL_IMAP_HOST = "imap.aol.com";
    String AOL_SMTP_HOST = "smtp.aol.com";
    int AOL_SMTP_PORT = 465;

    /**
     * Has no entry in MAX_CONNECTIONS_BY_PROVIDER or FOLDER_NAMES_BY_PROVIDER, so lookups with
     * this key return null.
     */
    String CUSTOM_IMAP_PROVIDER = "custom_imap";

    int DEFAULT_OPTION = 0;

    /**
     * Largest attachment total in MB per provider key (BaseAccount.attachmentSizeLimit and
     * AttachmentSizeTask read it). Keys with no entry, such as CUSTOM_IMAP_PROVIDER, return
     * null from get(). ImmutableMap.build() rejects a duplicate key, so adding a provider twice
     * fails when this interface is first loaded.
     */
    Map<String, Integer> MAX_CONNECTIONS_BY_PROVIDER = ImmutableMap.<String, Integer>builder()
            .put(MailProviderConfig.QQ_PROVIDER, (Integer) 50)
            .put(MailProviderConfig.QQ_ENTERPRISE_PROVIDER, (Integer) 50)
            .put(MailProviderConfig.GMAIL_PROVIDER, (Integer) 25)
            .put(MailProviderConfig.OFFICE365_PROVIDER, (Integer) 25)
            .put(MailProviderConfig.OUTLOOK_PROVIDER, (Integer) 20)
            .put(MailProviderConfig.ICLOUD_PROVIDER, (Integer) 20)
            .put(MailProviderConfig.YAHOO_PROVIDER, (Integer) 25)
            .put(MailProviderConfig.MAILRU_PROVIDER, (Integer) 20)
            .put(MailProviderConfig.NETEASE_126_PROVIDER, (Integer) 50)
            .put(MailProviderConfig.NETEASE_163_PROVIDER, (Integer) 50)
            .put(MailProviderConfig.SINA_PROVIDER, (Integer) 50)
            .put(MailProviderConfig.AOL_PROVIDER, (Integer) 25)
            .build();

    /**
     * Each folder map goes from a category key (SENT, TRASH, DRAFTS, ARCHIVE) to candidate server
     * folder names in the order given; a category that is not listed, such as ARCHIVE here, gives
     * null from get().
     */
    Map<String, List<String>> MAILRU_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("SENT", ImmutableList.of("Отправленные"))
            .put("TRASH", ImmutableList.of("Корзина"))
            .put("DRAFTS", ImmutableList.of("Черновики"))
            .build();

    Map<String, List<String>> ICLOUD_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("TRASH", ImmutableList.of("Deleted Messages"))
            .put("SENT", ImmutableList.of("Sent Messages"))
            .build();

    /**
     * Same entries as ICLOUD_FOLDER_NAMES; this map also serves QQ_ENTERPRISE_PROVIDER in the
     * combined table.
     */
    Map<String, List<String>> QQ_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("TRASH", ImmutableList.of("Deleted Messages"))
            .put("SENT", ImmutableList.of("Sent Messages"))
            .build();

    /**
     * Each category lists two alternative paths under the same prefix, and ImmutableList keeps
     * them in the order written.
     */
    Map<String, List<String>> GMAIL_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("SENT", ImmutableList.of("[Gmail]/Sent Mail", "[Gmail]/已发邮件"))
            .put("ARCHIVE", ImmutableList.of("[Gmail]/All Mail", "[Gmail]/所有邮件"))
            .put("TRASH", ImmutableList.of("[Gmail]/Trash", "[Gmail]/已删除邮件"))
            .build();

    Map<String, List<String>> OFFICE365_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("SENT", ImmutableList.of("Sent Items"))
            .put("TRASH", ImmutableList.of("Deleted Items"))
            .build();

    Map<String, List<String>> OUTLOOK_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("SENT", ImmutableList.of("Sent Messages", "Sent"))
            .put("TRASH", ImmutableList.of("Deleted Messages", "Deleted"))
            .build();

    Map<String, List<String>> NETEASE_126_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("TRASH", ImmutableList.of("已删除"))
            .put("SENT", ImmutableList.of("已发送"))
            .put("DRAFTS", ImmutableList.of("草稿箱"))
            .build();

    /**
     * Same contents as NETEASE_126_FOLDER_NAMES but a separate map, so editing one leaves the
     * other unchanged.
     */
    Map<String, List<String>> NETEASE_163_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("TRASH", ImmutableList.of("已删除"))
            .put("SENT", ImmutableList.of("已发送"))
            .put("DRAFTS", ImmutableList.of("草稿箱"))
            .build();

    /**
     * The DRAFTS name here differs in its last character from the one in the two NETEASE maps.
     * YAHOO_PROVIDER and AOL_PROVIDER appear in MAX_CONNECTIONS_BY_PROVIDER but have no folder
     * map, so FOLDER_NAMES_BY_PROVIDER.get returns null for them.
     */
    Map<String, List<String>> SINA_FOLDER_NAMES = ImmutableMap.<String, List<String>>builder()
            .put("TRASH", ImmutableList.of("已删除"))
            .put("SENT", ImmutableList.of("已发送"))
            .put("DRAFTS", ImmutableList.of("草稿夹"))
            .build();

    // Folder names per provider, keyed by folder category
    Map<String, Map<String, List<String>>> FOLDER_NAMES_BY_PROVIDER = ImmutableMap.<String, Map<String, List<String>>>builder()
            .put(QQ_PROVIDER, MailProviderConfig.QQ_FOLDER_NAMES)
            .put(QQ_ENTERPRISE_PROVIDER, MailProviderConfig.QQ_FOLDER_NAMES)
            .put(GMAIL_PROVIDER, MailProviderConfig.GMAIL_FOLDER_NAMES)
            .put(OFFICE365_PROVIDER, MailProviderConfig.OFFICE365_FOLDER_NAMES)
            .put(OUTLOOK_PROVIDER, MailProviderConfig.OUTLOOK_FOLDER_NAMES)
            .put(MAILRU_PROVIDER, MailProviderConfig.MAILRU_FOLDER_NAMES)
            .put(ICLOUD_PROVIDER, MailProviderConfig.ICLOUD_FOLDER_NAMES)
            .put(SINA_PROVIDER, MailProviderConfig.SINA_FOLDER_NAMES)
            .put(NETEASE_126_PROVIDER, MailProviderConfig.NETEASE_126_FOLDER_NAMES)
            .put(NETEASE_163_PROVIDER, MailProviderConfig.NETEASE_163_FOLDER_NAMES)
            .build();
}
