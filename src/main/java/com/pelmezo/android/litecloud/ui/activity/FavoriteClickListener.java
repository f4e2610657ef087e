/*
 * Star button handler on the contact profile. It flips the contact's favourite state in the icon,
 * in the contacts table and in the activity, then posts a sticky ContactsReloadEvent so that
 * contact lists reload.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.ContactsReloadEvent;

import de.greenrobot.event.EventBus;

final class FavoriteClickListener implements View.OnClickListener {
  final ContactProfileActivity activity;

  FavoriteClickListener(ContactProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The icon is chosen from the old value, so it shows the new state: a contact that was a
    // favourite now gets the plain star.
    activity.favoriteView.setImageResource(activity.isFavorite ? R.drawable.star : R.drawable.starred);

    MailTimeDatabaseHelper db = MailTimeDatabaseHelper.getInstance(activity);
    String email = activity.contactEmail;
    int favorite = activity.isFavorite ? 0 : 1;
    SQLiteDatabase writableDatabase = db.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("is_favorite", Integer.valueOf(favorite));
    // The update changes every contacts row whose email column equals this address, storing 1 for
    // favourite and 0 otherwise.
    writableDatabase.update("contacts", values, "email = ? ", new String[]{email});
    // The flag is flipped after the write so that the next click reads the state that was just
    // stored.
    activity.isFavorite = !activity.isFavorite;

    EventBus.getDefault().postSticky(new ContactsReloadEvent());
  }
}
