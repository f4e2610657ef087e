/*
 * Forwards a tap on a downloaded audio message to the listener reached through the runnable,
 * passing its path, the animation view and true, where AudioClickListener passes false.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

final class AudioPlayClickListener2 implements View.OnClickListener {
    final AudioLengthRunnable holder;
    AudioPlayClickListener2(AudioLengthRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.callback.holder.listener.onItemAction(holder.path, holder.callback.holder.audioAnimView, true);
    }
}
