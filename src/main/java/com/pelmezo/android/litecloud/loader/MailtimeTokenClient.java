/*
 * Sets up a Retrofit client and uses it to send account credentials for verification. The
 * constructor combines a default OkHttpClient, a Gson converter and a base URL from
 * ServiceFactory.serviceUrl, and stores the result in the public retrofit field. verifyTokens
 * turns each account into a ContextIoAccount with its email, provider, auth method and
 * Base64-encoded credential, then sends them together as one AccountList through
 * MailtimeTokenService.verifyToken. VerifyTokenCallback receives the reply.
 */
package com.pelmezo.android.litecloud.loader;

import android.util.Base64;

import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.AccountList;
import com.pelmezo.android.litecloud.network.api.ContextIoAccount;
import com.pelmezo.android.litecloud.network.api.MailtimeTokenService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MailtimeTokenClient {
    public Retrofit retrofit;

    public MailtimeTokenClient() {
        // The logging interceptor is configured but not attached to the client.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        // Construction throws NullPointerException if the level read above is null.
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        loggingInterceptor.setLevel(level);
        // No timeouts or interceptors are set, so OkHttp's defaults of 10 seconds each for
        // connect, read and write apply.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        // Retrofit throws IllegalArgumentException for a base URL whose path does not end with
        // '/', so serviceUrl must keep the trailing slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(ServiceFactory.serviceUrl("https://oregon.api-host.example/2.0/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    private void verifyTokens(List<BaseAccount> accounts) {
        // One entry per account, in input order; an empty input still sends a request carrying an
        // empty list.
        List<ContextIoAccount> accountList = new ArrayList<>(accounts.size());
        for(BaseAccount account : accounts) {
            // An account that is neither OAuth nor password-based keeps a null token in its entry.
            String accessToken = null;
            if(account instanceof OauthAccount) {
                // The access token must be non-null, or getBytes throws before the request is built.
                accessToken = ((OauthAccount) account).accessToken;
                accessToken = Base64.encodeToString(accessToken.getBytes(), Base64.NO_WRAP);
            } else if (account instanceof PasswordAccount) {
                // getBytes uses the platform charset, UTF-8 on Android, and NO_WRAP keeps the
                // output on one line, so "abc" is sent as "YWJj".
                accessToken = ((PasswordAccount) account).getImapLoginPassword();
                accessToken = Base64.encodeToString(accessToken.getBytes(), Base64.NO_WRAP);
            }
            accountList.add(new ContextIoAccount(account.email, account.provider, account.authMethod, accessToken));
        }
        AccountList list = new AccountList(accountList);
        // enqueue returns at once, and the outcome arrives later in VerifyTokenCallback.
        MailtimeTokenService service = retrofit.create(MailtimeTokenService.class);
        service.verifyToken(list)
                .enqueue(new VerifyTokenCallback(this));
    }

}
