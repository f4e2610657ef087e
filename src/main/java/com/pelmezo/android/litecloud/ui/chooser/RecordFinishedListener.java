/*
 * Receives the finished recording's path and posts an AudioDurationUpdater to the holder's
 * handler, so the views are updated on that handler's thread rather than the caller's.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.ResultCallback2;

final class RecordFinishedListener implements ResultCallback2 {
    final BaseMessageHolder owner;

    RecordFinishedListener(BaseMessageHolder holder) {
        super();
        owner = holder;
    }

    @Override
    public final void onResult(@NonNull String path) {
        owner.handler.post(new AudioDurationUpdater(this, path));
    }
}
