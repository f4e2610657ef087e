package com.pelmezo.android.litecloud.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside HTTP services that the app calls by URL and that can't be had here:
 * Google's and Microsoft's OAuth sign-in (authorize redirect, token and refresh) and the Google
 * profile, Context.IO Lite (users and webhooks), the push backends (enable, disable, register,
 * link), the app's token check (verify_token) and the update server (latest version, download
 * token, install link and its download). One server on loopback answers them all by path; the app reaches it when
 * the system property litecloud.service.base (ServiceFactory.SERVICE_BASE_PROPERTY) holds its
 * base URL. Each answer is computed from the request and the state that earlier requests left:
 * the sign-in accepts the user and hands out fresh tokens for a code used once, Context.IO keeps
 * its users and webhooks, the push backend the accounts linked to each device token, and the
 * update server reports the version it was started with and serves it for a token it issued.
 */
public final class StandInServer {

    private static final Pattern WEBHOOKS = Pattern.compile(".*/users/([^/]+)/webhooks(?:/([^/]+))?");
    private static final Pattern FIR_APP = Pattern.compile("/apps/(?:latest/)?([^/]+)(/download_token|/install|/[^/]+\\.apk)?");

    private final String versionName;
    private final int versionCode;
    private final Gson gson = new Gson();
    private HttpServer server;

    private final List<String> requests = new ArrayList<>();
    /** Authorization codes already exchanged: each is good once. */
    private final Set<String> usedCodes = new HashSet<>();
    /** The user that the authorize page signed in, by the code it handed out. */
    private final Map<String, String> codeUsers = new LinkedHashMap<>();
    /** The signed-in user of each access and refresh token ("" when the code named none). */
    private final Map<String, String> tokenUsers = new LinkedHashMap<>();
    private final Map<String, String> refreshUsers = new LinkedHashMap<>();
    /** Context.IO users (id -> email) and their webhooks (user id -> webhook id -> subscription). */
    private final Map<String, String> ioUsers = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> webhooks = new LinkedHashMap<>();
    /** Push backend: the accounts that each device token gets pushes for, and the registrations. */
    private final Map<String, List<String>> links = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();
    private final Set<String> pushDisabled = new HashSet<>();
    private final Set<String> downloadTokens = new HashSet<>();

    /** The update server reports this version as the latest published one. */
    public StandInServer(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    /** Starts on 127.0.0.1 at the port (0 for any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** The value for litecloud.service.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request so far as "METHOD path?query body". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The accounts that the device token was last linked with. */
    public synchronized List<String> linkedAccounts(String deviceToken) {
        List<String> emails = links.get(deviceToken);
        return emails == null ? Collections.<String>emptyList() : new ArrayList<>(emails);
    }

    /** The register form of the account, or null. */
    public synchronized Map<String, String> registration(String email) {
        return registrations.get(email);
    }

    public synchronized boolean isPushEnabled(String email) {
        return registrations.containsKey(email) && !pushDisabled.contains(email);
    }

    /** The webhook ids of the Context.IO user of the email. */
    public synchronized Set<String> webhookIds(String email) {
        for (Map.Entry<String, String> user : ioUsers.entrySet()) {
            if (user.getValue().equalsIgnoreCase(email)) {
                return new HashSet<>(webhooks.get(user.getKey()).keySet());
            }
        }
        return Collections.emptySet();
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        Map<String, String> params = form(query);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(body));
        }
        Matcher webhook = WEBHOOKS.matcher(path);
        Matcher firApp = FIR_APP.matcher(path);

        if (path.endsWith("/o/oauth2/auth") || path.endsWith("/oauth20_authorize.srf")) {
            authorize(exchange, params);
        } else if (path.endsWith("/oauth2/v4/token") || path.endsWith("/oauth20_token.srf")) {
            token(exchange, params);
        } else if (path.endsWith("/plus/v1/people/me")) {
            profile(exchange);
        } else if (path.endsWith("/users") && method.equals("GET")) {
            JsonArray users = new JsonArray();
            for (Map.Entry<String, String> user : ioUsers.entrySet()) {
                if (user.getValue().equalsIgnoreCase(params.get("email"))) users.add(id(user.getKey()));
            }
            send(exchange, 200, users);
        } else if (path.endsWith("/users") && method.equals("POST")) {
            if (empty(params.get("email")) || empty(params.get("server"))) {
                send(exchange, 400, error("email and server are required"));
                return;
            }
            String userId = UUID.randomUUID().toString().replace("-", "");
            ioUsers.put(userId, params.get("email"));
            webhooks.put(userId, new LinkedHashMap<String, JsonObject>());
            send(exchange, 201, id(userId));
        } else if (webhook.matches()) {
            webhook(exchange, method, webhook.group(1), webhook.group(2), params);
        } else if (path.endsWith("/enable") || path.endsWith("/disable")) {
            if (empty(params.get("email")) || empty(params.get("token"))) {
                send(exchange, 400, error("email and token are required"));
                return;
            }
            if (path.endsWith("/enable")) pushDisabled.remove(params.get("email"));
            else pushDisabled.add(params.get("email"));
            send(exchange, 200, null);
        } else if (path.endsWith("/register")) {
            if (empty(params.get("email")) || empty(params.get("token"))) {
                send(exchange, 400, error("email and token are required"));
                return;
            }
            registrations.put(params.get("email"), params);
            send(exchange, 200, null);
        } else if (path.endsWith("/link")) {
            JsonObject registration = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
            if (!registration.has("token") || !registration.has("emails")) {
                send(exchange, 400, error("emails and token are required"));
                return;
            }
            List<String> emails = new ArrayList<>();
            for (JsonElement email : registration.getAsJsonArray("emails")) emails.add(email.getAsString());
            links.put(registration.get("token").getAsString(), emails);
            send(exchange, 200, null);
        } else if (path.endsWith("/verify_token")) {
            verifyToken(exchange, body);
        } else if (firApp.matches()) {
            update(exchange, firApp.group(1), firApp.group(2), path.startsWith("/apps/latest/"), params);
        } else {
            send(exchange, 404, error("no such endpoint: " + method + " " + path));
        }
    }

    /** The provider's sign-in page signs in the hinted user at once and redirects with a code. */
    private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException {
        String redirect = params.get("redirect_uri");
        if (empty(redirect)) {
            send(exchange, 400, error("redirect_uri is required"));
            return;
        }
        String code = "code-" + UUID.randomUUID().toString().replace("-", "");
        codeUsers.put(code, params.get("login_hint") == null ? "" : params.get("login_hint"));
        String location = redirect + (redirect.contains("?") ? "&" : "/?") + "code=" + code
                + (params.get("state") == null ? "" : "&state=" + URLEncoder.encode(params.get("state"), "UTF-8"));
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    /** A code is exchanged once, a refresh token as often as asked; anything else is refused. */
    private void token(HttpExchange exchange, Map<String, String> params) throws IOException {
        String grant = params.get("grant_type");
        String user;
        if ("authorization_code".equals(grant) && !empty(params.get("code")) && usedCodes.add(params.get("code"))) {
            user = codeUsers.containsKey(params.get("code")) ? codeUsers.get(params.get("code")) : "";
        } else if ("refresh_token".equals(grant) && refreshUsers.containsKey(params.get("refresh_token"))) {
            user = refreshUsers.get(params.get("refresh_token"));
        } else {
            JsonObject refused = error("invalid_grant");
            send(exchange, 400, refused);
            return;
        }
        JsonObject tokens = new JsonObject();
        String accessToken = "at-" + UUID.randomUUID().toString().replace("-", "");
        tokenUsers.put(accessToken, user);
        tokens.addProperty("access_token", accessToken);
        tokens.addProperty("token_type", "Bearer");
        tokens.addProperty("expires_in", 3600);
        if ("authorization_code".equals(grant)) {
            String refreshToken = "rt-" + UUID.randomUUID().toString().replace("-", "");
            refreshUsers.put(refreshToken, user);
            tokens.addProperty("refresh_token", refreshToken);
        }
        send(exchange, 200, tokens);
    }

    /** The profile of the user whose bearer token is sent: the name from the address, and no picture. */
    private void profile(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? null : authorization.replaceFirst("^Bearer ", "");
        if (token == null || !tokenUsers.containsKey(token)) {
            send(exchange, 401, error("invalid_token"));
            return;
        }
        String email = tokenUsers.get(token);
        JsonObject profile = new JsonObject();
        profile.addProperty("displayName", email.contains("@") ? email.substring(0, email.indexOf('@')) : "");
        profile.add("image", new JsonObject());
        send(exchange, 200, profile);
    }

    private void webhook(HttpExchange exchange, String method, String userId, String webhookId,
                         Map<String, String> params) throws IOException {
        Map<String, JsonObject> hooks = webhooks.get(userId);
        if (hooks == null) {
            send(exchange, 404, error("no such user"));
        } else if (method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject hook : hooks.values()) list.add(hook);
            send(exchange, 200, list);
        } else if (method.equals("POST") && webhookId == null) {
            JsonObject hook = new JsonObject();
            String id = UUID.randomUUID().toString().replace("-", "");
            hook.addProperty("webhook_id", id);
            hook.addProperty("callback_url", params.get("callback_url"));
            hook.addProperty("failure_notif_url", params.get("failure_notif_url"));
            hook.addProperty("active", true);
            hook.addProperty("failure", false);
            hooks.put(id, hook);
            JsonObject created = new JsonObject();
            created.addProperty("webhook_id", id);
            send(exchange, 201, created);
        } else if (method.equals("DELETE") && webhookId != null && hooks.remove(webhookId) != null) {
            JsonObject success = new JsonObject();
            success.addProperty("success", true);
            send(exchange, 200, success);
        } else {
            send(exchange, 404, error("no such webhook"));
        }
    }

    /** Each account is valid when it sends a credential. */
    private void verifyToken(HttpExchange exchange, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        JsonArray result = new JsonArray();
        if (request.has("accounts")) {
            for (JsonElement element : request.getAsJsonArray("accounts")) {
                JsonObject account = element.getAsJsonObject();
                JsonObject status = new JsonObject();
                status.add("email", account.get("email"));
                status.addProperty("valid", account.has("token") && !account.get("token").isJsonNull()
                        && !account.get("token").getAsString().isEmpty());
                result.add(status);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("accounts", result);
        send(exchange, 200, answer);
    }

    /** The latest version, a download token for it, the install link for that token and its download. */
    private void update(HttpExchange exchange, String appId, String action, boolean latest,
                        Map<String, String> params) throws IOException {
        JsonObject answer = new JsonObject();
        if (latest && action == null) {
            answer.addProperty("versionShort", versionName);
            answer.addProperty("build", String.valueOf(versionCode));
        } else if ("/download_token".equals(action)) {
            String token = UUID.randomUUID().toString().replace("-", "");
            downloadTokens.add(token);
            answer.addProperty("download_token", token);
        } else if ("/install".equals(action) && downloadTokens.contains(params.get("download_token"))) {
            answer.addProperty("url", baseUrl() + "/apps/" + appId + "/" + versionName + ".apk?download_token="
                    + params.get("download_token"));
        } else if (("/" + versionName + ".apk").equals(action) && downloadTokens.contains(params.get("download_token"))) {
            byte[] apk = (appId + " " + versionName + " (" + versionCode + ")\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
            return;
        } else {
            send(exchange, 403, error("not allowed"));
            return;
        }
        send(exchange, 200, answer);
    }

    private static JsonObject id(String id) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        return object;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return object;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
