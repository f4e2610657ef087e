/*
 * Filters the contact list as the search text changes and hands the sorted result to
 * contactsAdapter. A contact matches if its name or email contains the text, case-sensitively, or
 * if getPinyin of its name starts with the text when case is ignored. When nothing matches and the
 * text is a valid email address, a single new-contact entry built from that address is shown
 * instead.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.ui.uibase.OnSearchTextChangeListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ContactSearchTextListener implements OnSearchTextChangeListener {
    final ChooseContactsActivity activity;

    ContactSearchTextListener(ChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(@NonNull String searchText) {
        List<ContactsNameSortModel> filterDateList = new ArrayList<>();
        if (activity.contacts.size() == 0 && activity.contacts == null) {
            return;
        }
        if (TextUtils.isEmpty(searchText)) {
            filterDateList.clear();
            // With empty text the activity's own contacts list is used, so the sort below reorders
            // that list in place.
            filterDateList = activity.contacts;
        } else {
            filterDateList.clear();
            for (ContactsNameSortModel sortModel : activity.contacts) {
                String name = sortModel.mName;
                String email = sortModel.mEmail;
                if (name.contains(searchText) ||
                        email.contains(searchText) ||
                        activity.pinyinHelper.getPinyin(name).toLowerCase().startsWith(searchText.toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
            // Nothing matched: offer the typed address as a new contact
            if (filterDateList.size() == 0 && MailUtils.isValidEmail(searchText)) {
                ContactsNameSortModel contact = null;
                try {
                    contact = new ContactsNameSortModel(
                            searchText, searchText, activity.ownerEmail, 0, 0, 1, MailUtils.randomDigit(), false, "");
                    // The new entry uses the address as both name and email and sorts under its
                    // first character. It is flagged with NEW_CONTACT = 1, and every selection
                    // state is set to 0.
                    contact.sortLetters = String.valueOf(searchText.charAt(0));
                    contact.isSelected = 0;
                    contact.TO_STATE = 0;
                    contact.CC_STATE = 0;
                    contact.BCC_STATE = 0;
                    contact.NEW_CONTACT = 1;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                filterDateList.add(contact);
            }
        }
        if (filterDateList != null) {
            Collections.sort(filterDateList, activity.contactComparator);
            activity.contactsAdapter.setModels(filterDateList);
        }
    }
}
