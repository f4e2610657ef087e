/*
 * Leaves the people screen from its back control, first posting the edited list when anything
 * changed; unlike the system back key, it does not close an open details panel first.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PeopleActivity activity;

    BackClickListener(PeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.contactsChanged) {
            activity.postSelectedContacts();
        }
        activity.finish();
    }
}
