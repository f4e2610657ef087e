/*
 * Holds one row of the contact chooser list and keeps its To, Cc and Bcc buttons, row background
 * and avatar in step with the row's ContactsNameSortModel. The model's TO_STATE, CC_STATE and
 * BCC_STATE hold 0 or 1, and toggleSelection derives isSelected from them: any state set makes the
 * row selected, none set clears it. The three button listeners and ContactRowClickListener change
 * the states first and then call toggleSelection, which posts a sticky event each time the row's
 * selection actually changes.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.ContactHolder;
import com.pelmezo.android.litecloud.events.EmptyHolderTwo;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.PinyinHelper;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;
import com.pelmezo.android.litecloud.ui.uibase.SmartEditText;

import de.greenrobot.event.EventBus;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared with the click listeners, which write its state fields directly; it must be set by a
     * bind before any click reaches this holder.
     */
    public ContactsNameSortModel sortModel;
    /**
     * Contact built from sortModel at bind time; toggleSelection rebinds the avatar from it when
     * the row becomes deselected.
     */
    public MailTimeContact mailTimeContact;
    /**
     * Values for bindData's selectViewType: TYPE_CONTACT shows the index letter above the row,
     * TYPE_HEADER hides it.
     */
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_HEADER = 1;
    public int position = 0;
    public boolean hideSendTypeBar = false;
    public Context context;
    /**
     * Passed on to the models that ContactRowClickListener creates for typed-in addresses.
     */
    String sourceTag;
    PinyinHelper pinyinHelper;
    SmartEditText searchEditText;
    ChooseContactsActivity chooseActivity;
    public TextView nameView;
    public TextView emailView;
    public TextView letterView;
    public RelativeLayout contactRL;
    public ImageViewWithText avatarView;
    public View sendTypeView;
    public TextView toButton;
    public TextView ccButton;
    public TextView bccButton;

    public ContactViewHolder(Context context, @NonNull View itemView, String num) {
        super(itemView);
        this.context = context;
        sourceTag = num;
        nameView = (TextView) itemView.findViewById(R.id.contactNameTV);
        emailView = (TextView) itemView.findViewById(R.id.contactEmailTV);
        letterView = (TextView) itemView.findViewById(R.id.catalogTV);
        contactRL = (RelativeLayout) itemView.findViewById(R.id.contactsRL);
        avatarView = (ImageViewWithText) itemView.findViewById(R.id.contactHeadView);
        // A ViewStub can be inflated only once, so the send-type bar is created here together with
        // the holder and the three buttons are looked up inside the inflated view.
        sendTypeView = ((ViewStub)itemView.findViewById(R.id.sendMailTypeVS)).inflate();
        toButton = (TextView) sendTypeView.findViewById(R.id.toTV);
        ccButton = (TextView) sendTypeView.findViewById(R.id.ccTV);
        bccButton = (TextView) sendTypeView.findViewById(R.id.bccTV);
        // ChooseContactsActivity.instance must already be set, since its search box is read here
        // and cleared later by row taps.
        chooseActivity = ChooseContactsActivity.instance;
        searchEditText = chooseActivity.searchEditText;

        toButton.setOnClickListener(new ToClickListener(this));
        ccButton.setOnClickListener(new CcClickListener(this));
        bccButton.setOnClickListener(new BccClickListener(this));

    }

    /**
     * Stores the model, position and bar flag, then restyles the whole row from the model alone,
     * without posting events.
     */
    private void bindData(ContactsNameSortModel sortModel, int selectViewType, int position, boolean hideSendTypeBar) {
        // Every comparison below is against this 0: a state or isSelected of 0 styles as
        // unselected, any other value as selected.
        int isSelected = 0;
        this.sortModel = sortModel;
        this.position = position;
        this.hideSendTypeBar = hideSendTypeBar;
        mailTimeContact = this.sortModel.toContact();
        avatarView.bindContact(mailTimeContact);
        if (selectViewType==TYPE_CONTACT){
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(this.sortModel.sortLetters);
        } else if (selectViewType==TYPE_HEADER){
            letterView.setVisibility(View.GONE);
        }

        // Show only the local part when the name is an e-mail address
        String name = this.sortModel.mName;
        if (MailUtils.isValidEmail(name)){
            name = name.substring(0, name.indexOf("@"));
        }
        nameView.setText(name);
        emailView.setText(this.sortModel.mEmail);
        // The send-type bar shows unless the caller hides it or the row is a new entry whose
        // address fails isValidEmail.
        if (this.hideSendTypeBar){
            sendTypeView.setVisibility(View.GONE);
        } else if (!(this.sortModel.NEW_CONTACT == 1 && !MailUtils.isValidEmail(this.sortModel.mEmail))){
            sendTypeView.setVisibility(View.VISIBLE);
        } else {
            sendTypeView.setVisibility(View.GONE);
        }
        // A fresh row listener is set on each bind; it reads the holder's current sortModel when
        // clicked.
        contactRL.setOnClickListener(new ContactRowClickListener(this));
        int toStatus = this.sortModel.TO_STATE;
        int ccStatus = this.sortModel.CC_STATE;
        int bccStatus = this.sortModel.BCC_STATE;
        int isSelect = this.sortModel.isSelected;
        toButton.setBackgroundResource(toStatus==isSelected ? R.drawable.unselected_state:R.drawable.selected_state);
        ccButton.setBackgroundResource(ccStatus==isSelected ? R.drawable.unselected_state:R.drawable.selected_state);
        bccButton.setBackgroundResource(bccStatus==isSelected ? R.drawable.unselected_state:R.drawable.selected_state);
        toButton.setTextColor(toStatus ==isSelected? this.context.getResources().getColor(R.color.choose_item_to_normal) :this.context.getResources().getColor(R.color.white));
        ccButton.setTextColor(ccStatus ==isSelected? this.context.getResources().getColor(R.color.choose_item_to_normal) :this.context.getResources().getColor(R.color.white));
        bccButton.setTextColor(bccStatus ==isSelected? this.context.getResources().getColor(R.color.choose_item_to_normal) :this.context.getResources().getColor(R.color.white));
        contactRL.setBackgroundResource(isSelect==isSelected?R.color.white :R.color.choose_item);
        // An unselected row keeps the avatar bindContact set above; a selected one shows the
        // checkbox image instead.
        if (isSelect==1){
            avatarView.setAvatarViewImage(R.drawable.checkbox_on);
        }
    }

    /**
     * Row-tap toggle: a selected row has all three states cleared, an unselected one gets To set,
     * and toggleSelection turns that into the new selection and event. Example: To and Cc set,
     * tap, states become 0, 0, 0, so toggleSelection deselects the row and posts a ContactHolder.
     */
    void toggleSelectionStyle() {
        int isSelect = sortModel.isSelected;
        if (isSelect==1){
            sortModel.TO_STATE = 0;
            sortModel.CC_STATE = 0;
            sortModel.BCC_STATE = 0;
            toButton.setBackgroundResource(R.drawable.unselected_state);
            toButton.setTextColor(this.context.getResources().getColor(R.color.choose_item_to_normal));
            ccButton.setBackgroundResource(R.drawable.unselected_state);
            ccButton.setTextColor(this.context.getResources().getColor(R.color.choose_item_to_normal));
            bccButton.setBackgroundResource(R.drawable.unselected_state);
            bccButton.setTextColor(this.context.getResources().getColor(R.color.choose_item_to_normal));
        } else if (isSelect==0){
            toButton.setBackgroundResource(R.drawable.selected_state);
            toButton.setTextColor(this.context.getResources().getColor(R.color.white));
            sortModel.TO_STATE = 1;
        }
        toggleSelection();
    }


    /**
     * Restyles the buttons, row background and avatar from the model's current values, with 0
     * meaning unselected; it changes no state and posts nothing.
     */
    private void applyStateStyles() {
        int toStatus = sortModel.TO_STATE;
        int ccStatus = sortModel.CC_STATE;
        int bccStatus = sortModel.BCC_STATE;
        int isSelect = sortModel.isSelected;
        toButton.setBackgroundResource(toStatus==0 ? R.drawable.unselected_state:R.drawable.selected_state);
        ccButton.setBackgroundResource(ccStatus==0 ? R.drawable.unselected_state:R.drawable.selected_state);
        bccButton.setBackgroundResource(bccStatus==0 ? R.drawable.unselected_state:R.drawable.selected_state);
        toButton.setTextColor(toStatus ==0? this.context.getResources().getColor(R.color.choose_item_to_normal) :this.context.getResources().getColor(R.color.white));
        ccButton.setTextColor(ccStatus ==0? this.context.getResources().getColor(R.color.choose_item_to_normal) :this.context.getResources().getColor(R.color.white));
        bccButton.setTextColor(bccStatus ==0? this.context.getResources().getColor(R.color.choose_item_to_normal) :this.context.getResources().getColor(R.color.white));
        contactRL.setBackgroundResource(isSelect==0?R.color.white :R.color.choose_item);
        if (isSelect==1){
            avatarView.setAvatarViewImage(R.drawable.checkbox_on);
        }
    }

    /**
     * Recomputes isSelected from the three states. With none set the row is cleared, its avatar
     * rebuilt from mailTimeContact and the contact posted in a ContactHolder. With at least one
     * set, only an unselected row changes: it is marked selected and an EmptyHolderTwo is posted,
     * so turning Cc on for an already selected row posts nothing.
     */
    void toggleSelection() {
        int toStatus = sortModel.TO_STATE;
        int ccStatus = sortModel.CC_STATE;
        int bccStatus = sortModel.BCC_STATE;
        if (toStatus==0 && ccStatus==0 && bccStatus==0){
            sortModel.isSelected = 0;
            contactRL.setBackgroundResource(R.color.white);
            avatarView.bindContact(mailTimeContact);
            // postSticky makes EventBus keep this as the latest event of its type, so subscribers
            // that register later still receive it.
            EventBus.getDefault().postSticky(new ContactHolder(sortModel.toContact()));
        } else if (sortModel.isSelected==0){
            sortModel.isSelected = 1;
            contactRL.setBackgroundResource(R.color.choose_item);
            avatarView.setAvatarViewImage(R.drawable.checkbox_on);
            EventBus.getDefault().postSticky(new EmptyHolderTwo());
        }
    }
}
