/*
 * Holds one ContactsNameSortModel in a public, reassignable field; the constructor stores whatever
 * it is given, null included.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;

public final class SortedContactsHolder {

    public ContactsNameSortModel model;

    public SortedContactsHolder(ContactsNameSortModel model) {
        this.model = model;
    }

    private ContactsNameSortModel getModel() {
        return model;
    }
}
