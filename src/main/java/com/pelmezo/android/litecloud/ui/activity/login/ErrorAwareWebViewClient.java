/*
 * WebViewClient that passes page start and page finish on to the owning AbstractWebViewActivity.
 * When a load fails, it hides the web view and shows the network error view. RetryClickListener
 * and ShowWebViewRunnable later reverse that swap.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmezo.android.litecloud.ui.others.MailtimeWebView;

final class ErrorAwareWebViewClient extends WebViewClient {
    final AbstractWebViewActivity activity;
    final MailtimeWebView webView;
    final View errorView;

    ErrorAwareWebViewClient(AbstractWebViewActivity activity, MailtimeWebView webView, View networkErrorView) {
        super();
        this.activity = activity;
        this.webView = webView;
        this.errorView = networkErrorView;
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.onPageStarted(url);
    }

    public final void onPageFinished(WebView view, String url) {
        this.activity.onPageLoaded(view);
    }

    /**
     * Uses the four-argument error callback; the web view stays hidden until a retry shows it
     * again.
     */
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.webView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }
}
