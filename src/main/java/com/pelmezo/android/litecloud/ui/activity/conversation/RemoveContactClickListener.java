/*
 * Removes the selected person from the people screen's shared list and marks the list as changed,
 * so it is posted back when the screen closes.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.view.View;

final class RemoveContactClickListener implements View.OnClickListener {
    final PeopleActivity activity;

    RemoveContactClickListener(PeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideDetails();
        // Remove the first entry matching the selected contact
        for (int i = 0; i < activity.contacts.size(); i++) {
            if (activity.contacts.get(i).hashCode() == activity.selectedContact.hashCode()) {
                activity.contacts.remove(i);
                break;
            }
        }
        activity.contactsChanged = true;
        activity.adapter.setContacts(activity.contacts);
    }
}
