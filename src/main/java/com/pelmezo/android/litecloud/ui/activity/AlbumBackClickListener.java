/*
 * Closes the album picker on the back button and reports RESULT_OK with no data, whereas the done
 * button also returns the selected paths.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;
import android.view.View;

final class AlbumBackClickListener implements View.OnClickListener {
    final AlbumComposeActivity activity;

    AlbumBackClickListener(AlbumComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
