/*
 * Flips the contact's To state between 0 and 1 when its button is tapped and restyles the button
 * to match; the holder then recomputes the row's selection.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class ToClickListener implements View.OnClickListener {
    final ContactViewHolder holder;

    ToClickListener(ContactViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int toStatus = this.holder.sortModel.TO_STATE;
        if (toStatus==0){
            this.holder.toButton.setBackgroundResource(R.drawable.selected_state);
            this.holder.toButton.setTextColor(this.holder.context.getResources().getColor(R.color.white));
            this.holder.sortModel.TO_STATE = 1;
        } else if (toStatus==1){
            this.holder.toButton.setBackgroundResource(R.drawable.unselected_state);
            this.holder.toButton.setTextColor(this.holder.context.getResources().getColor(R.color.choose_item_to_normal));
            this.holder.sortModel.TO_STATE = 0;
        }
        // Called after the flip so the new state is seen; turning off the last set state deselects
        // the row and posts a ContactHolder.
        this.holder.toggleSelection();
    }
}
