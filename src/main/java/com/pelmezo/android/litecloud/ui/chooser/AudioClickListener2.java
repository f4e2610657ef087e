/*
 * Click handler for a voice message that passes the audio file path, the holder's recorder
 * animation view and false to the holder's listener.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

final class AudioClickListener2 implements View.OnClickListener {
    final BaseMessageHolder holder;
    final String path;

    AudioClickListener2(final BaseMessageHolder holder, String path2) {
        this.holder = holder;
        path = path2;
    }

    @Override
    public final void onClick(View view) {
        holder.callback.onItemAction(path, holder.recorderAnimView, false);
    }
}
