/*
 * Runs on the message holder's handler after a recording finishes: it shows the recording's length
 * as whole seconds followed by a double-quote sign, widens the length bubble in proportion, and
 * then makes the audio row clickable for playback.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.ViewGroup;

import com.pelmezo.android.litecloud.events.MediaUtils;

import java.io.File;
import java.io.IOException;

final class AudioDurationUpdater implements Runnable {
    final RecordFinishedListener owner;
    final String path;

    AudioDurationUpdater(RecordFinishedListener listener, String path1) {
        super();
        owner = listener;
        path = path1;
    }

    @Override
    public final void run() {
        try {
            // Integer division by 1000 truncates, so a returned value of 2999 shows as 2.
            long secondsToPlay = MediaUtils.getAudioDuration(new File(path)) /1000;
            this.owner.owner.recorderTimeView.setText(secondsToPlay+"\"");
            // Bubble width grows with the duration, capped at 20 seconds
            int clampedSeconds = secondsToPlay <= 20L ?(int) secondsToPlay:20;
            ViewGroup.LayoutParams layoutParams = this.owner.owner.recorderLengthView.getLayoutParams();
            int maxWidth = this.owner.owner.maxBubbleWidth;
            float minWidth = this.owner.owner.minBubbleWidth;
            // With maxWidth 600 and minWidth 100, a 30-second clip clamps to 20 and gets a width
            // of 20 * 10 + 100 = 300.
            layoutParams.width = (int)((float)clampedSeconds * ((float)maxWidth/ 60.0F) + minWidth);
            this.owner.owner.recorderLengthView.setLayoutParams(layoutParams);
            this.owner.owner.audioLayout.setOnClickListener(new AudioPlayClickListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            // The click listener is attached here as well, so playback stays reachable when the
            // length cannot be read.
            this.owner.owner.audioLayout.setOnClickListener(new AudioPlayClickListener(this));
        }

    }
}
