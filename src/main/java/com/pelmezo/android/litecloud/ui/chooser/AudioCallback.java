/*
 * Receives the path of a downloaded audio attachment and posts an AudioLengthRunnable to the
 * holder's handler, which fills in the holder's audio views.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.ResultCallback2;

final class AudioCallback implements ResultCallback2 {
    final MessageHolder holder;
    AudioCallback(MessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(@NonNull String audioPath) {
        this.holder.handler.post(new AudioLengthRunnable(this, audioPath));
    }
}
