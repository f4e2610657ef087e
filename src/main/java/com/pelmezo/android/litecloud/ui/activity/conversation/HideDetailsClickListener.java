/*
 * Closes the people screen's contact details panel when the full background view is tapped, the
 * same as a first system back press.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.view.View;

final class HideDetailsClickListener implements View.OnClickListener {
    final PeopleActivity activity;

    HideDetailsClickListener(PeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideDetails();
    }
}
