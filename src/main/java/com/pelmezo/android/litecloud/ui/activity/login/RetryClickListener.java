/*
 * Retry button handler that reloads the original URL and, one second later, hides the error view
 * and shows the web view through ShowWebViewRunnable.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

import com.pelmezo.android.litecloud.ui.others.MailtimeWebView;

final class RetryClickListener implements View.OnClickListener {
    final AbstractWebViewActivity activity;
    final MailtimeWebView webView;
    /**
     * Fields are package-private so that ShowWebViewRunnable can reach the views through this
     * listener.
     */
    final String url;
    final View errorView;


    RetryClickListener(AbstractWebViewActivity activity, MailtimeWebView webView, String url, View networkErrorView) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.errorView = networkErrorView;
    }

    @Override
    public final void onClick(View view) {
        webView.loadUrl(url);
        // The swap runs on a fixed 1000 ms delay posted to the web view, not when the reload
        // finishes.
        webView.postDelayed(new ShowWebViewRunnable(this), 1000L);
    }
}
