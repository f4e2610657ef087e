/*
 * Wraps one ContactsNameSortModel in a holder whose public field callers read and may reassign
 * after construction.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;

public final class SortedContactModelHolder {
    public ContactsNameSortModel model;

    public SortedContactModelHolder(ContactsNameSortModel model) {
        this.model = model;
    }

    /**
     * Private, so code outside this class reads the model field directly instead.
     */
    private ContactsNameSortModel getModel() {
        return model;
    }
}
