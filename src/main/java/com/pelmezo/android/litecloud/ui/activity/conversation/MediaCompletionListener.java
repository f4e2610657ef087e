/*
 * Resets a view's background once media playback ends, picking one of two drawables by the
 * alternate flag fixed at construction; the activity is used only for its resources.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.media.MediaPlayer;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final View view;
    final ThreadDetailActivity activity;

    final boolean alternate;

    MediaCompletionListener(ThreadDetailActivity activity, View view, boolean alternate) {
        this.activity = activity;
        this.view = view;
        this.alternate = alternate;
    }

    @Override
    public final void onCompletion(MediaPlayer media) {
        this.view.setBackgroundDrawable(this.activity.getResources().getDrawable(this.alternate ? R.drawable.v_anim6 : R.drawable.v_anim3));
    }
}
