/*
 * Wraps a contact with picker state (to, cc, bcc, new-contact and selected flags, all ints) and a
 * one-character index letter for grouping names alphabetically. The letter is computed at
 * construction from the pinyin of the display name. Instances travel as Parcels: the parent class
 * writes its fields first and this class appends its own. toContact turns an instance back into a
 * plain contact.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.events.PinyinHelper;

import java.io.UnsupportedEncodingException;

public class ContactsNameSortModel extends MailTimeContact implements Parcelable {

    /**
     * Holds one uppercase A–Z letter or "#" after the state-copying constructor, and stays null
     * after the field-by-field constructor.
     */
    public String sortLetters;
    public int TO_STATE;
    public int CC_STATE;
    public int BCC_STATE;
    public int NEW_CONTACT;
    public int isSelected;

    /**
     * Reads the parent's fields through super(in) first, then this class's fields in exactly the
     * order writeToParcel writes them; changing one order without the other shifts every later
     * value.
     */
    protected ContactsNameSortModel(@NonNull Parcel in) {
        super(in);
        sortLetters = in.readString();
        isSelected = in.readInt();
        TO_STATE = in.readInt();
        CC_STATE = in.readInt();
        BCC_STATE = in.readInt();
        NEW_CONTACT = in.readInt();
    }

    public static final Creator<ContactsNameSortModel> CREATOR = new Creator<ContactsNameSortModel>() {
        @Override
        public ContactsNameSortModel createFromParcel(@NonNull Parcel in) {
            return new ContactsNameSortModel(in);
        }

        @Override
        public ContactsNameSortModel[] newArray(int size) {
            return new ContactsNameSortModel[size];
        }
    };

    /**
     * The parent constructor gets contact's raw fields, so the name is MIME-decoded and passed
     * through MailUtils.displayName again and the email is lowercased again. The sort letter is
     * the uppercased first character of the pinyin. A pinyin of "li lei" gives "L". An empty
     * pinyin, or one that starts with a digit or a symbol, fails the [A-Z] test and gives "#".
     */
    public ContactsNameSortModel(@NonNull MailTimeContact contact, int newContact, int toState, int ccState, int bccState, int isSelectedState) throws UnsupportedEncodingException {
        super(contact.mName, contact.mEmail, contact.ownerEmail, contact.isFavorite, contact.isRecent, contact.isImportant, contact.mDefaultBackgroundId, contact.hasAvatar, contact.avatarUri);
        this.TO_STATE = toState;
        this.CC_STATE = ccState;
        this.BCC_STATE = bccState;
        this.NEW_CONTACT = newContact;
        this.isSelected = isSelectedState;
        String pinyin = PinyinHelper.getInstance().getPinyin(mName);
        String sortString = "";
        if (pinyin.length() > 0) {
            sortString = pinyin.substring(0, 1).toUpperCase();
        }
        if (sortString.matches("[A-Z]")) {
            setSortLetters(sortString.toUpperCase());
        } else {
            setSortLetters("#");
        }
    }

    /**
     * Fills only the contact fields, so sortLetters stays null and every state field stays 0.
     */
    public ContactsNameSortModel(@NonNull String mName, @NonNull String mEmail, String ownerEmail, int isFavorite, int isRecent, int isImportant, int mDefaultBackgroundId, boolean hasAvatar, String avatarUri) throws UnsupportedEncodingException {
        super(mName, mEmail, ownerEmail, isFavorite, isRecent, isImportant, mDefaultBackgroundId, hasAvatar, avatarUri);
    }

    private int getNewContact() {
        return NEW_CONTACT;
    }

    private void setNewContact(int newContact) {
        NEW_CONTACT = newContact;
    }

    private int getToState() {
        return TO_STATE;
    }

    private void setToState(int isTo) {
        this.TO_STATE = isTo;
    }

    private int getCcState() {
        return CC_STATE;
    }

    private void setCcState(int isCc) {
        this.CC_STATE = isCc;
    }

    private int getBccState() {
        return BCC_STATE;
    }

    private void setBccState(int isBcc) {
        this.BCC_STATE = isBcc;
    }

    private int getIsSelected() {
        return isSelected;
    }

    private void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    private String getSortLetters() {
        return sortLetters;
    }

    private void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Returns a plain contact with the same fields and none of the picker state. It returns null
     * if decoding the name throws UnsupportedEncodingException. Because MailTimeContact.equals
     * requires the same runtime class, this conversion is what lets the result match plain
     * contacts by email.
     */
    @Nullable
    public final MailTimeContact toContact() {
        MailTimeContact withoutState = null;
        try {
            withoutState = new MailTimeContact(mName, mEmail, ownerEmail, isFavorite, isRecent, isImportant, mDefaultBackgroundId, hasAvatar, avatarUri);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return withoutState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sortLetters);
        dest.writeInt(isSelected);
        dest.writeInt(TO_STATE);
        dest.writeInt(CC_STATE);
        dest.writeInt(BCC_STATE);
        dest.writeInt(NEW_CONTACT);
    }
}
