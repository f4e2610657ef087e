/*
 * Shows the too-long marker when the holder's content text spans 12 or more lines and hides it
 * otherwise; getLineCount is 0 before layout, so this has to run after the text is laid out.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

final class ExpandToggleRunnable implements Runnable {
    final BaseMessageHolder owner;

    ExpandToggleRunnable(BaseMessageHolder holder) {
        super();
        owner = holder;
    }

    @Override
    public final void run() {
        if (owner.contentView.getLineCount() >= 12) {
            this.owner.tooLongView.setVisibility(View.VISIBLE);
        } else {
            this.owner.tooLongView.setVisibility(View.GONE);
        }

    }
}
