/*
 * Opens ContactProfileActivity with a fade transition for the holder's contact, but only when the
 * contact's email passes MailUtils.isValidEmail; otherwise it shows a short toast.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.ui.activity.ContactProfileActivity;

public final class ContactClickListener implements View.OnClickListener {
    final ContactHolder holder;
    public ContactClickListener(ContactHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if(hasValidEmail()) {
            Intent intent = new Intent(holder.context, ContactProfileActivity.class);
            Bundle bundle = new Bundle();
            // The profile screen gets the contact as a Parcelable under "currentContact" and the
            // holder's folder under "folder".
            bundle.putParcelable("currentContact", holder.contactModel);
            bundle.putString("folder", holder.folder);
            intent.putExtras(bundle);
            // The transition call after this casts the holder's context to Activity, so the holder
            // must be built with an Activity context.
            holder.context.startActivity(intent);
            ((Activity)this.holder.context).overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        } else {
            Toast.makeText(holder.context, R.string.wrong_email, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasValidEmail() {
        return MailUtils.isValidEmail(this.holder.contactModel.mEmail);
    }
}
