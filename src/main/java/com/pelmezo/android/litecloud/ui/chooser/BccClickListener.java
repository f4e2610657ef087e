/*
 * Flips the contact's Bcc state between 0 and 1 when its button is tapped and restyles the button
 * to match, then lets the holder recompute whether the whole row counts as selected.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class BccClickListener implements View.OnClickListener {
    final ContactViewHolder holder;

    BccClickListener(ContactViewHolder contactViewHolder) {
        super();
        this.holder = contactViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int bccStatus = this.holder.sortModel.BCC_STATE;
        if (bccStatus==0){
            this.holder.bccButton.setBackgroundResource(R.drawable.selected_state);
            this.holder.bccButton.setTextColor(this.holder.context.getResources().getColor(R.color.white));
            this.holder.sortModel.BCC_STATE = 1;
        } else if (bccStatus==1){
            this.holder.bccButton.setBackgroundResource(R.drawable.unselected_state);
            this.holder.bccButton.setTextColor(this.holder.context.getResources().getColor(R.color.choose_item_to_normal));
            this.holder.sortModel.BCC_STATE = 0;
        }
        // Runs after the flip so toggleSelection sees the new value; a state other than 0 or 1 is
        // left as it is but is still rechecked.
        this.holder.toggleSelection();
    }
}
