/*
 * Sizes the audio bar and sets its duration label once an audio download has delivered a path,
 * then makes the audio layout tappable for playback.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.ViewGroup;

import com.pelmezo.android.litecloud.events.MediaUtils;

import java.io.File;
import java.io.IOException;

final class AudioLengthRunnable implements Runnable {
    final AudioCallback callback;
    final String path;
    AudioLengthRunnable(AudioCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            File amr = new File(this.path);
            // Integer division by 1000 truncates, so a duration of 12999 gives 12.
            long time = MediaUtils.getAudioDuration(amr) / 1000;
            this.callback.holder.audioTimeView.setText(Math.round(Float.valueOf(time)) + "\"");
            ViewGroup.LayoutParams lp = this.callback.holder.audioLengthLayout.getLayoutParams();
            // The width grows with the duration but stops at 20: with maxWidth 700 and minWidth
            // 150, a value of 30 is capped to 20 and gives 150 + 700 / 60 * 20 ≈ 383.
            lp.width = (int) (this.callback.holder.minWidth + this.callback.holder.maxWidth / 60f * Float.valueOf(time > 20 ? 20f : time));
            this.callback.holder.audioLengthLayout.setLayoutParams(lp);
            this.callback.holder.audioLayout.setOnClickListener(new AudioPlayClickListener2(this));
        } catch (IOException e) {
            e.printStackTrace();
            // The click listener is set even when the duration can't be read, so the clip stays
            // playable without a length label.
            this.callback.holder.audioLayout.setOnClickListener(new AudioPlayClickListener2(this));
        }
    }
}
