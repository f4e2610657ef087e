/*
 * Holds the views of one contact list row, which is either a contact entry or a footer with a
 * total, depending on the constructor used. The contact constructor gives the row a pressed
 * background and finds the name, email, letter and avatar views; bindContact fills them and
 * attaches a ContactClickListener that reads the holder's model and folder when tapped. The footer
 * constructor only finds the footer views, which updateFooter fills from a count.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

/**
 * Viewholder of a contact
 */
public final class ContactHolder extends RecyclerView.ViewHolder {
    private final String folderKey = "folder";
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_FOOTER = 1;
    public LinearLayout footerLayout;
    public TextView footerView;

    public RelativeLayout itemLayout;
    public TextView sortLetterView;
    public TextView nameView;
    public TextView emailView;
    public ImageViewWithText avatarView;
    public ContactsNameSortModel contactModel;
    public String folder;
    public Context context;


    public ContactHolder(Context context, @NonNull View itemView) {
        super(itemView);
        // From Lollipop on, the row gets a ripple in the choose_item color over a white mask;
        // older versions get a state list that switches between the same two colors when pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[][] stateList = new int[][] {
                    new int[] {android.R.attr.state_enabled}
            };
            ColorStateList colorStateList = new ColorStateList(stateList, new int[] {context.getResources().getColor(R.color.choose_item)});
            GradientDrawable mask = new GradientDrawable();
            mask.setColor(context.getResources().getColor(R.color.white));
            Drawable rippleDrawable = new RippleDrawable(colorStateList, mask, null);
            itemView.setBackgroundDrawable(rippleDrawable);
        } else {
            StateListDrawable lis = new StateListDrawable();
            GradientDrawable gd= new GradientDrawable();
            gd.setColor(context.getResources().getColor(R.color.choose_item));
            // The pressed state is added first because a StateListDrawable uses the first state
            // that matches; in the other order the white enabled-only entry would also match a
            // pressed row and the press color would never show.
            lis.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, gd );
            GradientDrawable whiteGD = new GradientDrawable();
            whiteGD.setColor(context.getResources().getColor(R.color.white));
            lis.addState(new int[]{android.R.attr.state_enabled}, whiteGD);
            itemView.setBackgroundDrawable(lis);  /* 注意：这里添加到View上，而不是TextView上 */
        }


        // Only the contact views are looked up here, so the footer fields stay null on a contact
        // row.
        this.nameView = (TextView) itemView.findViewById(R.id.contactNameTV);
        this.emailView = (TextView) itemView.findViewById(R.id.contactEmailTV);
        this.sortLetterView = (TextView) itemView.findViewById(R.id.catalogTV);
        this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.contactsRL);
        this.avatarView = (ImageViewWithText) itemView.findViewById(R.id.contactHeadView);
        this.context = context;
    }

    /**
     * The byte argument only selects this overload; the row gets no pressed background and the
     * contact views stay null, so bindContact can't run on a footer row.
     */
    public ContactHolder(Context context, @NonNull View itemView, byte footer) {
        super(itemView);
        this.footerLayout = (LinearLayout) itemView.findViewById(R.id.footerLL);
        this.footerView = (TextView) itemView.findViewById(R.id.footerTV);
        this.context = context;
    }


    /**
     * Bind the ContactsNameSortModel to the view
     *
     * @param model  the contact to be displayed
     */
    private void bindContact(ContactsNameSortModel model, int position, String folder) {
        this.folder = folder;
        this.contactModel = model;
        MailTimeContact MailTimeContact = contactModel.toContact();
        avatarView.bindContact(MailTimeContact);
        // Only positions 0 and 1 change the letter header; at any other position it keeps whatever
        // visibility the recycled row last had.
        if(position == 0) {
            sortLetterView.setVisibility(View.VISIBLE);
            sortLetterView.setText(contactModel.sortLetters);
        } else if(position == 1){
            sortLetterView.setVisibility(View.GONE);
        }
        nameView.setText(contactModel.mName);
        emailView.setText(contactModel.mEmail);
        // The listener holds this holder, so a tap reads the model and folder that were bound most
        // recently.
        itemLayout.setOnClickListener(new ContactClickListener(this));
    }

    private void updateFooter(int itemCount) {
        // A positive count shows the footer with the count as a string in sum_contacts, e.g. 25
        // gives "25"; zero or a negative count hides it.
        if(itemCount > 0) {
            footerLayout.setVisibility(View.VISIBLE);
            footerView.setText(String.format(context.getString(R.string.sum_contacts), String.valueOf(itemCount)));
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }
}
