/*
 * Caches the avatar, name, email and tick views of one drawer account row so they are looked up
 * once per inflated row.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

public final class AccountDrawerViewHolder {
    ImageViewWithText avatarView;
    TextView nameView;
    TextView emailView;
    ImageView tickView;

    public AccountDrawerViewHolder(@NonNull View view) {
         // The inflated layout must hold these ids with matching view types, or the casts throw.
         avatarView = (ImageViewWithText) view.findViewById(R.id.icon);
         nameView = (TextView) view.findViewById(R.id.name);
         emailView = (TextView) view.findViewById(R.id.email);
         tickView = (ImageView) view.findViewById(R.id.tick);
     }

    /**
     * Fills the cached views from the account's contact and shows the tick only when isSelected is
     * true, the same steps AccountDrawerAdapter performs inline in getView.
     */
    private void bindAccount(@NonNull BaseAccount account, boolean isSelected) {
        avatarView.bindContact(account.toContact());
        nameView.setText(account.toContact().mName);
        emailView.setText(account.toContact().mEmail);

        if (isSelected) {
            tickView.setVisibility(View.VISIBLE);
        } else {
            tickView.setVisibility(View.GONE);
        }
    }
}
