/*
 * Forwards a tap on a locally available audio message to the holder's listener with the stored
 * path, the holder's animation view and false as the flag.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

final class AudioClickListener implements View.OnClickListener {
    final MessageHolder holder;
    final String path;
    AudioClickListener(MessageHolder holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        this.holder.listener.onItemAction(path, this.holder.audioAnimView, false);
    }
}
