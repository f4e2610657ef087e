/*
 * Finishes the album picker with RESULT_OK and returns the paths selected in folderAdapter under
 * the extra key "select".
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class AlbumDoneClickListener implements View.OnClickListener {
    final AlbumComposeActivity activity;

    AlbumDoneClickListener(AlbumComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // putStringArrayListExtra needs an ArrayList, so the selection is copied into a new one.
        intent.putStringArrayListExtra("select", new ArrayList<>(activity.folderAdapter.selectedPaths));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
