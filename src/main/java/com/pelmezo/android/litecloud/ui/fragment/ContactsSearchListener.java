/*
 * Receives search text, through the host activity's stringListener, and filters the fragment's
 * contacts for display. A contact matches when its name contains the text (case-sensitive) or its
 * pinyin starts with the text (case-insensitive). When nothing matches, the text itself is offered
 * as a new contact. The adapter gets the filtered list, while fragment.contacts stays whole.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.StringListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

final class ContactsSearchListener implements StringListener {
  final ContactsFragment fragment;

  ContactsSearchListener(ContactsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStringResult(@NonNull String string) {
    if (ContactsFragment.isVisibleToUser()) {

      if (ContactsFragment.isVisibleToUser()) {

        List<ContactsNameSortModel> filteredModels = new ArrayList<>();
        String ownerEmail = "";
        BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
        if (account != null) ownerEmail = account.email;
        // While no contacts are loaded, input changes nothing, not even the new-contact entry.
        if (fragment.contacts.size() != 0) {
          // An empty query lists all contacts again.
          if (TextUtils.isEmpty(string)) filteredModels.addAll(fragment.contacts);
          else {
            filteredModels.clear();
            for (ContactsNameSortModel contact : fragment.contacts) {
              String name = contact.mName;
              // Example: for a name whose pinyin is "zhangsan", the queries "Zh" and "zhang" both
              // match through the pinyin test.
              if (name.contains(string)
                  || fragment
                      .pinyinHelper
                      .getPinyin(name)
                      .toLowerCase()
                      .startsWith(string.toLowerCase())) filteredModels.add(contact);
            }

            // No match: offer the typed text itself as a new contact
            if (filteredModels.size() == 0) {
              ContactsNameSortModel newContact = null;
              try {
                // The typed text is both name and email. The entry is marked important but not
                // favorite or recent, has no avatar and gets a random default avatar id. Its sort
                // letter is the first typed character, which exists because empty text took the
                // branch above.
                newContact =
                    new ContactsNameSortModel(
                        string,
                        string,
                        ownerEmail,
                        0,
                        0,
                        1,
                        MailUtils.randomDigit(),
                        false,
                        "");
                newContact.sortLetters = String.valueOf(string.charAt(0));
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              filteredModels.add(newContact);
            }
          }
          // Only the adapter's list changes, so a later empty query can restore every contact from
          // fragment.contacts.
          if (fragment.adapter != null) fragment.adapter.setModels(filteredModels);
        }
      }
    }
  }
}
