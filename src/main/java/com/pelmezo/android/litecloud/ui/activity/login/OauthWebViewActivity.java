/*
 * Runs a provider sign-in page in a WebView and returns the authorization code as the activity
 * result. createAuthIntent puts in the email, a random state, the client details and, for "gmail"
 * or "outlook", a provider-built authorization URL under the "url" extra. onCreate reads email,
 * state and provider back and configures the WebView. onPageStarted inspects each URL the page
 * starts loading, then either finishes with the code when the returned state matches, or finishes
 * as cancelled.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;

import java.security.SecureRandom;

public class OauthWebViewActivity extends AbstractWebViewActivity {
    @NonNull
    public static String EXTRA_CLIENT_ID = "client_id";
    @NonNull
    public static String EXTRA_CLIENT_SECRET = "client_secret";
    @NonNull
    public static String EXTRA_STATE = "state_string";
    @NonNull
    public static String EXTRA_REDIRECT_URI = "redirect_uri";
    @NonNull
    public static String EXTRA_PROVIDER = "provider";
    @NonNull
    public static String EXTRA_EMAIL = "email";
    @NonNull
    public static String EXTRA_CODE = "code";
    @NonNull
    public static String EXTRA_TOKEN_BASE_URL = "token_base_url";
    private String email;
    private String state;
    private String provider;
    /**
     * Set once a result is chosen, so later page loads carrying "code=" are ignored.
     */
    private boolean finished = false;

    @NonNull
    public static Intent createAuthIntent(@NonNull Context context, String email,
                                          String provider, String clientId, String clientSecret,
                                          String redirectUri, String tokenBaseUrl) {
        Intent intent = new Intent(context, OauthWebViewActivity.class);
        // The state is "oauth-" plus a signed random int, so -42 gives "oauth--42". It travels in
        // the intent and is compared with the redirect's state parameter.
        String state = "oauth-" + new SecureRandom().nextInt();

        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_TOKEN_BASE_URL, tokenBaseUrl);
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
        intent.putExtra(EXTRA_CLIENT_SECRET, clientSecret);
        intent.putExtra(EXTRA_REDIRECT_URI, redirectUri);
        intent.putExtra(EXTRA_PROVIDER, provider);
        // For any other provider, no "url" extra is added.
        if(TextUtils.equals(provider, "gmail")){
            intent.putExtra("url", GmailAccount.buildAuthUrl(state, email, context.getResources().getConfiguration().locale.getLanguage()));
        }else if(TextUtils.equals(provider, "outlook")){
            intent.putExtra("url", OutlookAccount.buildAuthorizationUrl(state, email, context.getResources().getConfiguration().locale.getLanguage()));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        email = getIntent().getStringExtra(EXTRA_EMAIL);
        state = getIntent().getStringExtra(EXTRA_STATE);
        provider = getIntent().getStringExtra(EXTRA_PROVIDER);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.getLoadsImagesAutomatically();
        settings.setBuiltInZoomControls(true);


    }

    @Override
    public final void onPageStarted(String url) {
        // Matching is a substring test on the whole URL, so "code=" anywhere triggers parsing. The
        // branch then reads the actual code and state query parameters. The access_denied branch
        // does not consult finished.
        if (url.contains("code=") && !finished) {
            Uri uri = Uri.parse(url);

            // Only accept the code if the returned state matches the one that was sent.
            if (TextUtils.equals(state, uri.getQueryParameter("state"))) {
                String authCode = uri.getQueryParameter("code");
                // A code for a provider other than gmail or outlook is not acted on, and finished
                // stays false.
                if(TextUtils.equals(provider, "gmail")){
                    finishWithCode(authCode);
                }else if(TextUtils.equals(provider, "outlook")){
                    finishWithCode(authCode);
                }
            } else {
                // A mismatched or missing state ends the flow as cancelled instead of returning
                // the code.
                finished = true;
                finishCancelled();
            }
        } else if (url.contains("error=access_denied")) {
            finished = true;
            finishCancelled();
        }
    }

    @Override
    public final void onPageLoaded(WebView view) {

    }


    @Override
    protected final int getLayoutId() {
        return R.layout.activity_sign_in_web_view;
    }


    /**
     * Returns email, code and provider to the caller with RESULT_OK, starts ClearCookiesTask, then
     * closes the activity.
     */
    private void finishWithCode(String code) {
        finished = true;

        Intent data = new Intent();

        data.putExtra(EXTRA_EMAIL, email);
        data.putExtra(EXTRA_CODE, code);
        data.putExtra(EXTRA_PROVIDER, provider);
        setResult(Activity.RESULT_OK, data);

        new ClearCookiesTask(this).execute();

        finish();
    }

    /**
     * Returns RESULT_CANCELED with no data intent, so the caller receives none of the extras.
     */
    private void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
