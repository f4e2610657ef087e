/*
 * Scrolls the contact list to the letter picked in the side index.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.text.TextUtils;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.adapter.ContactListAdapter;
import com.pelmezo.android.litecloud.ui.uibase.OnLetterChangeListener;

final class LetterChangeListener implements OnLetterChangeListener {
    final ChooseContactsActivity activity;

    LetterChangeListener(ChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        int position;
        // The star jumps to the first contact after the recent ones
        if (TextUtils.equals(letter, "\u2606")) {
            if (activity.recentContacts != null) {
                // Recent contacts sit at the top, so their count is the first index after them;
                // with 3 recent contacts the list scrolls to position 3. Nothing happens when
                // recentContacts is null.
                activity.contactRecyclerView.getLayoutManager().scrollToPosition(activity.recentContacts.size());
            }
            return;
        }
        // First non-favorite contact whose sort letter matches
        ContactListAdapter adapter = activity.contactsAdapter;
        position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String sortLetters = adapter.models.get(i).sortLetters;
            // Entries whose sortLetters equal the favorite string are skipped, and the first
            // character is uppercased, so sortLetters b matches letter B. With no match, position
            // stays -1 and the list does not move.
            if (!sortLetters.equals(adapter.context.getResources().getString(R.string.favorite))
                    && String.valueOf(sortLetters.toUpperCase().charAt(0)).equals(letter)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            activity.contactRecyclerView.getLayoutManager().scrollToPosition(position);
        }
    }
}
