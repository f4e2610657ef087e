/*
 * Saves the chosen avatar bitmap to a file and records that file's path as a file URI in the
 * accounts row whose email matches the activity's. Back on the UI thread, it shows the avatar from
 * the returned path.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.FileUtils;

final class SaveAvatarTask extends AsyncTask<Void, Void, String> {
    final AccountDetailsActivity activity;
    final Bitmap avatarBitmap;

    SaveAvatarTask(AccountDetailsActivity activity, Bitmap avatarBitmap) {
        this.activity = activity;
        this.avatarBitmap = avatarBitmap;
    }

    @Override
    protected final String doInBackground(final Void[] params) {
        String filePath = FileUtils.saveBitmap(this.avatarBitmap, this.activity);
        // When the file cannot be saved, the database is left unchanged and onPostExecute does
        // nothing.
        if (filePath == null) {
            return null;
        }
        MailTimeDatabaseHelper helper = MailTimeDatabaseHelper.getInstance(this.activity);
        String email = this.activity.email;

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("avatar", "file://" + filePath);
        // The row is chosen by email; when no row matches, zero rows change, and the count is not
        // checked.
        db.update("accounts", contentValues, "email = ? ", new String[]{email});
        return filePath;
    }

    @Override
    protected final void onPostExecute(final String aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean != null && !this.activity.isFinishing()) {
            // The parameter holds the saved file path, not a boolean.
            this.activity.avatarView.setAvatarBitmapDrawable(aBoolean);
        }
    }
}
