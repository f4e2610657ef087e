/*
 * Delayed task posted by RetryClickListener that hides the network error view and shows the web
 * view again, reversing ErrorAwareWebViewClient's swap.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

final class ShowWebViewRunnable implements Runnable {
    final RetryClickListener listener;

    ShowWebViewRunnable(RetryClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.errorView.setVisibility(View.GONE);
        this.listener.webView.setVisibility(View.VISIBLE);
    }
}
