/*
 * Click handler for the web view toolbar's navigation icon. It finishes the activity straight
 * away, skipping the history walk that onBackPressed does.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener {
    final AbstractWebViewActivity activity;

    CloseActivityClickListener(AbstractWebViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
