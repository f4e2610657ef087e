/*
 * Opens the profile screen for the contact selected on the people screen, closing the details
 * panel first. The selected model is passed as is under currentContact, along with the screen's
 * folder.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.ContactProfileActivity;

final class ProfileClickListener implements View.OnClickListener {
    final PeopleActivity activity;

    ProfileClickListener(PeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideDetails();
        Intent to = new Intent(activity, ContactProfileActivity.class);
        Bundle currentExtra = new Bundle();
        // selectedContact is set by the selection event, so this relies on a contact having been
        // picked.
        currentExtra.putParcelable("currentContact", activity.selectedContact);
        currentExtra.putString("folder", activity.folder);
        to.putExtras(currentExtra);
        activity.startActivity(to);
        activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
