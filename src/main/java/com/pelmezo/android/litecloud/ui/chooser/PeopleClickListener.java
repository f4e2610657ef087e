package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.events.AddPeopleEvent;
import com.pelmezo.android.litecloud.events.SortedContactsHolder;

import de.greenrobot.event.EventBus;

final class PeopleClickListener implements View.OnClickListener {
    final PeopleViewHolder holder;

    PeopleClickListener(PeopleViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the add slot posts an AddPeopleEvent. Any other cell posts its model in a
        // SortedContactsHolder.
        if (this.holder.position == this.holder.addPosition) {
            EventBus.getDefault().post(new AddPeopleEvent());
        } else {
            EventBus.getDefault().post(new SortedContactsHolder(this.holder.model));
        }

    }
}
