/*
 * Flips the contact's Cc state between 0 and 1 when its button is tapped and restyles the button
 * to match, then lets the holder recompute the row's selection.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class CcClickListener implements View.OnClickListener {
    final ContactViewHolder holder;

    CcClickListener(ContactViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int ccStatus = this.holder.sortModel.CC_STATE;
        if (ccStatus==0){
            this.holder.ccButton.setBackgroundResource(R.drawable.selected_state);
            this.holder.ccButton.setTextColor(this.holder.context.getResources().getColor(R.color.white));
            this.holder.sortModel.CC_STATE = 1;
        } else if (ccStatus==1){
            this.holder.ccButton.setBackgroundResource(R.drawable.unselected_state);
            this.holder.ccButton.setTextColor(this.holder.context.getResources().getColor(R.color.choose_item_to_normal));
            this.holder.sortModel.CC_STATE = 0;
        }
        // Called after the flip, so turning Cc on for an unselected row selects it and posts
        // EmptyHolderTwo, and turning off the last set state deselects it.
        this.holder.toggleSelection();
    }
}
