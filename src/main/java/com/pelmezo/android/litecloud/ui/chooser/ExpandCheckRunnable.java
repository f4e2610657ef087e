/*
 * Shows the holder's too-long indicator when the message text has 12 or more lines and hides it
 * otherwise.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

final class ExpandCheckRunnable implements Runnable {
    final MessageHolder holder;
    ExpandCheckRunnable(MessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The line count is only known after layout, so this runs posted to the text view.
        if(this.holder.contentView.getLineCount() >= 12) {
            this.holder.tooLongLayout.setVisibility(View.VISIBLE);
        } else {
            this.holder.tooLongLayout.setVisibility(View.GONE);
        }
    }
}
