/*
 * Close button handler for the contact profile. The event is sticky, so a contact list that
 * registers only after this activity finishes still receives it and reloads.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

import com.pelmezo.android.litecloud.events.ContactsReloadEvent;

import de.greenrobot.event.EventBus;

/**
 * Closes the contact profile, posting a sticky ContactsReloadEvent first.
 */
final class CloseProfileClickListener implements View.OnClickListener {
  final ContactProfileActivity activity;

  CloseProfileClickListener(ContactProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    EventBus.getDefault().postSticky(new ContactsReloadEvent());
    activity.finish();
  }
}
