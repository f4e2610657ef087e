/*
 * Handles a tap on a contact row in the chooser. For an entry typed in as a new address, it
 * selects the row, builds a model named after the address's local part, saves it as a contact and
 * posts it in a sticky SortedContactModelHolder. For an existing contact it only toggles the row's
 * selection. A non-empty search box is cleared in both cases, but a new entry whose address fails
 * isValidEmail is ignored entirely.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.text.TextUtils;
import android.view.View;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.PinyinHelper;
import com.pelmezo.android.litecloud.events.SortedContactModelHolder;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

public final class ContactRowClickListener implements View.OnClickListener {
    final ContactViewHolder holder;

    public ContactRowClickListener(ContactViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Set<MailTimeContact> contactNameSet;
        ContactsNameSortModel nSForNewContact;
        if (this.holder.sortModel.NEW_CONTACT == 1) {
            // An invalid typed address makes the tap do nothing; bindData also hides the send-type
            // bar for such rows.
            if (MailUtils.isValidEmail(this.holder.sortModel.mEmail)) {
                this.holder.toggleSelectionStyle();
                this.holder.pinyinHelper = PinyinHelper.getInstance();
                contactNameSet = new HashSet<>();

                nSForNewContact = null;
                // isValidEmail has already passed, so indexOf finds an '@' and the name is the
                // text before the first one.
                String nameForNewContact = this.holder.sortModel.mEmail.substring(0, this.holder.sortModel.mEmail.indexOf("@"));

                try {
                    nSForNewContact = new ContactsNameSortModel(nameForNewContact, this.holder.sortModel.mEmail, this.holder.sourceTag, 0, 0, 1, MailUtils.randomDigit(), false, "");
                    // The new model starts selected with only To set, matching the styling
                    // toggleSelectionStyle has just applied to the row.
                    nSForNewContact.isSelected = 1;
                    nSForNewContact.TO_STATE = 1;
                    String letterForNewContact = this.holder.pinyinHelper.getPinyin(this.holder.sortModel.mEmail);
                    String firstLetterForNewContact = "";
                    if (letterForNewContact.length() > 0) {
                        firstLetterForNewContact = letterForNewContact.substring(0, 1).toUpperCase();
                    }

                    // The index letter is the first character of getPinyin's result for the
                    // address, upper-cased; anything outside A–Z, an empty result included, files
                    // the contact under "#".
                    if (firstLetterForNewContact.matches("[A-Z]")) {
                        nSForNewContact.sortLetters = firstLetterForNewContact.toUpperCase();
                    } else {
                        nSForNewContact.sortLetters = "#";
                    }

                    contactNameSet.add(nSForNewContact.toContact());
                } catch (UnsupportedEncodingException e) {
                    // If building the model throws, nSForNewContact stays null, the saved set is
                    // empty and the posted holder carries null.
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(this.holder.searchEditText.getText().toString())) {
                    this.holder.searchEditText.setText("");
                }

                // Saving happens after the search box is cleared and before the sticky event is
                // posted.
                MailTimeDatabaseHelper.getInstance(this.holder.context).saveContacts(contactNameSet);

                EventBus.getDefault().postSticky(new SortedContactModelHolder(nSForNewContact));
            }
        } else {
            if (!TextUtils.isEmpty(this.holder.searchEditText.getText().toString())) {
                this.holder.searchEditText.setText("");
            }

            this.holder.toggleSelectionStyle();
        }

    }
}
