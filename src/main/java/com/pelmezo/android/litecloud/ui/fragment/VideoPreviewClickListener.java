/*
 * Click handler for the preview area. It opens VideoPlayerActivity from the fragment's activity
 * and adds no extras to the intent.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pelmezo.android.litecloud.ui.activity.VideoPlayerActivity;

final class VideoPreviewClickListener implements View.OnClickListener {
    final VideoPreviewFragment fragment;

    VideoPreviewClickListener(VideoPreviewFragment videoPreviewFragment) {
        this.fragment = videoPreviewFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), VideoPlayerActivity.class));
    }
}
