/*
 * Defines shared string constants, each value being the lowercase snake_case form of its own
 * constant name, grouped by topic.
 */
package com.pelmezo.android.litecloud.events;

public interface ParamKeys {
    String CALLBACK_URL = "callback_url";
    String FAILURE_NOTIF_URL = "failure_notif_url";
    String LANG = "lang";
    String VERSION = "version";

    String FULL_NAME = "full_name";
    String GIVEN_NAME = "given_name";
    String CONTEXT_ID = "context_id";
    String DEVICE_ID = "device_id";
    String DEVICE_TOKEN = "device_token";
    String LOCALE = "locale";

    /**
     * These four match the field names of an OAuth 2.0 token response.
     */
    String ACCESS_TOKEN = "access_token";
    String EXPIRES_IN = "expires_in";
    String REFRESH_TOKEN = "refresh_token";
    String TOKEN_TYPE = "token_type";

    /**
     * state, response_type, client_id, client_secret, scope, redirect_uri, code and grant_type are
     * standard OAuth 2.0 parameter names.
     */
    String STATE = "state";
    String RESPONSE_TYPE = "response_type";
    String CLIENT_ID = "client_id";
    String CLIENT_SECRET = "client_secret";
    String SCOPE = "scope";
    String APPROVAL_PROMPT = "approval_prompt";
    String INCLUDE_GRANTED_SCOPES = "include_granted_scopes";
    String LOGIN_HINT = "login_hint";
    String REDIRECT_URI = "redirect_uri";
    String ACCESS_TYPE = "access_type";
    String CODE = "code";
    String GRANT_TYPE= "grant_type";

    String EMAIL = "email";
    String STATUS_OK = "status_ok";

    /**
     * Values are only key strings; nothing here holds an actual server, user name or password.
     */
    String SERVER = "server";
    String USERNAME = "username";
    String USE_SSL = "use_ssl";
    String PORT = "port";
    String TYPE = "type";
    String PASSWORD = "password";

    String PROVIDER_REFRESH_TOKEN = "provider_refresh_token";
    String PROVIDER_CONSUMER_KEY = "provider_consumer_key";
}
