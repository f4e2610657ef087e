/*
 * Holds one cell of a people strip, showing either a contact's avatar and name or an "add people"
 * slot. Taps go to PeopleClickListener, which reads position, addPosition and model as last stored
 * by bindItem.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

public final class PeopleViewHolder extends RecyclerView.ViewHolder {
    public ImageViewWithText avatarView;

    public TextView nameView;

    public ImageView addIcon;

    public ImageView addBackground;

    public String displayName;

    public Context context;
    /**
     * Both positions come from the latest bindItem call and stay 0 until the first one.
     */
    public int position;
    public int addPosition;
    public ContactsNameSortModel model;

    public PeopleViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.avatarView = (ImageViewWithText) itemView.findViewById( R.id.peopleIVT);
        this.nameView = (TextView) itemView.findViewById( R.id.nameTV);
        this.addIcon = (ImageView) itemView.findViewById( R.id.addIV);
        this.addBackground = (ImageView) itemView.findViewById( R.id.addBg);
        this.context = context;
        itemView.setOnClickListener(new PeopleClickListener(this));
    }

    /**
     * Chooses the cell's layout: the contact view is used only when this is not the add slot and
     * addPosition is nonzero. With addPosition 3 only cell 3 shows the add slot; with addPosition
     * 0 every cell shows it, whatever its position.
     */
    @SuppressLint({"NewApi"})
    private void bindItem(ContactsNameSortModel model, int position, int addPosition) {
        this.position = position;
        this.addPosition = addPosition;
        this.model = model;
        if (this.position != this.addPosition && this.addPosition != 0) {
            this.addIcon.setVisibility(View.GONE);
            this.addBackground.setVisibility(View.GONE);
            this.avatarView.setVisibility(View.VISIBLE);
            // The sort model itself is handed to bindContact here, not a contact converted from
            // it.
            this.avatarView.bindContact(this.model);
            this.displayName = this.model.mName;
            this.nameView.setTextColor(this.context.getResources().getColor(R.color.black));
            this.nameView.setText(this.displayName);
        } else {
            // displayName is not touched in this branch, so a recycled holder keeps the name of
            // the contact it last showed.
            this.addIcon.setVisibility(View.VISIBLE);
            this.addBackground.setVisibility(View.VISIBLE);
            this.avatarView.setVisibility(View.GONE);
            this.nameView.setTextColor(this.context.getResources().getColor(R.color.bright_blue));
            this.nameView.setText(R.string.add_people);
        }

    }
}
