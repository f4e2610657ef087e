package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.events.EmptyHolderQ;
import com.pelmezo.android.litecloud.events.SortedContactsHolder;

import b.a.a.c_2;

final class PeopleClickListener implements View.OnClickListener {
    final PeopleViewHolder holder;

    PeopleClickListener(PeopleViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the add slot posts an EmptyHolderQ. Any other cell posts its model in a
        // SortedContactsHolder.
        if (this.holder.position == this.holder.addPosition) {
            c_2.a().c(new EmptyHolderQ());
        } else {
            c_2.a().c(new SortedContactsHolder(this.holder.model));
        }

    }
}
