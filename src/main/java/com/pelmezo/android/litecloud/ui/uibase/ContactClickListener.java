/*
 * Turns a tap on a selected contact's view into a ContactItemHolder event on the default EventBus,
 * so that subscribers react to it rather than the view.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import android.view.View;

import com.pelmezo.android.litecloud.events.ContactItemHolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

import de.greenrobot.event.EventBus;

public final class ContactClickListener implements View.OnClickListener {
    final SelectHorizontalScrollView scrollView;
    final MailTimeContact contact;

    public ContactClickListener(SelectHorizontalScrollView scrollView, MailTimeContact contact) {
        this.scrollView = scrollView;
        this.contact = contact;
    }

    @Override
    public final void onClick(View v) {
        // The event carries only the contact, and a new holder is posted on each click.
        EventBus.getDefault().post(new ContactItemHolder(this.contact));
    }
}
