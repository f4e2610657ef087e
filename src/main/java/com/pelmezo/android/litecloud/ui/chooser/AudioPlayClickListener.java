/*
 * Passes a tap on the audio row to the owning holder's callback, with the recording path kept by
 * the duration updater and the holder's recorder animation view.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

final class AudioPlayClickListener implements View.OnClickListener {
    final AudioDurationUpdater duration;

    AudioPlayClickListener(AudioDurationUpdater updater) {
        super();
        duration = updater;
    }

    @Override
    public final void onClick(View view) {
        duration.owner.owner.callback.onItemAction(duration.path, duration.owner.owner.recorderAnimView, false);
    }
}
