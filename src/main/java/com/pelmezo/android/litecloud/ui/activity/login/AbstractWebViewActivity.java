/*
 * Base activity that hosts one web view, loads the URL passed in the launching intent, and reports
 * page start and page finish to subclasses through its two abstract methods. onCreate attaches an
 * ErrorAwareWebViewClient that hides the web view and shows the network error view when a load
 * fails. It also attaches a RetryClickListener that reloads the same URL and swaps the two views
 * back. The back key first walks the web view's history before it leaves the activity. The static
 * clearCookies helper wipes the shared WebView cookie store and needs no instance.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.others.MailtimeWebView;

public abstract class AbstractWebViewActivity extends FragmentActivity {

    /**
     * Key under which launch intents must put the URL that onCreate loads.
     */
    protected static final String URL_EXTRA = "url";
    /**
     * Assigned at the end of onCreate; onPause, onResume and onBackPressed dereference it, so they
     * depend on onCreate having run.
     */
    protected MailtimeWebView webView;
    protected Toolbar toolbar;

    /**
     * Called by ErrorAwareWebViewClient each time a page begins loading, with that page's URL.
     */
    public abstract void onPageStarted(String url);

    public abstract void onPageLoaded(WebView mWebView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // TaskDescription and setTaskDescription exist only from Lollipop on, so older devices
        // keep the default recents entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), icon, getResources().getColor(R.color.recent_app_bg));
            this.setTaskDescription(td);
        }

        Intent intent = getIntent();
        // The layout from getLayoutId must contain views with these ids and the toolbar id, or the
        // calls below fail on null.
        MailtimeWebView authWebView = (MailtimeWebView) findViewById(R.id.web_view);
        final View networkErrorView = findViewById(R.id.network_error_view);

        toolbar = (Toolbar) findViewById(R.id.web_view_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new CloseActivityClickListener(this));

        WebSettings mSettings = authWebView.getSettings();
        // Stops the web view from storing form data and passwords typed into the loaded page.
        mSettings.setSaveFormData(false);
        mSettings.setSavePassword(false);

        // The client is set before loadUrl so that the first page's start, finish and error events
        // already reach this activity.
        authWebView.setWebViewClient(new ErrorAwareWebViewClient(this, authWebView, networkErrorView));
        String actUrl = intent.getStringExtra(URL_EXTRA);
        authWebView.loadUrl(actUrl);
        this.webView = authWebView;
        // The retry button sits inside the error view and reloads the same actUrl that was loaded
        // above.
        networkErrorView.findViewById(R.id.network_error_retry).setOnClickListener(new RetryClickListener(this, authWebView, actUrl, networkErrorView));
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the web view through reflection, and ignores any exception so that onPause
            // itself cannot fail.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes the web view through reflection; any exception is swallowed so onResume itself
            // never fails.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses may return another layout, but it must still hold the ids that onCreate looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Back moves through the web view's history; only when there is no earlier page does the
     * activity handle back normally.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public final void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public static void clearCookies(Context context) {
        // API 22 and later: removes all cookies asynchronously with no callback, then flush writes
        // the change to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Older path: inside a CookieSyncManager start/stop, removes all cookies and session
            // cookies, then sync pushes the deletions to storage.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
