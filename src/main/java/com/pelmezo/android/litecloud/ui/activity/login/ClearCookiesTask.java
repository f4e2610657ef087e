/*
 * AsyncTask that runs AbstractWebViewActivity.clearCookies off the main thread, with the given
 * OAuth activity's application context, and returns null.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

final class ClearCookiesTask extends AsyncTask {
    final OauthWebViewActivity activity;

    ClearCookiesTask(OauthWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Nullable
    protected final Object doInBackground(Object[] params) {
        AbstractWebViewActivity.clearCookies(this.activity.getApplicationContext());
        return null;
    }
}
