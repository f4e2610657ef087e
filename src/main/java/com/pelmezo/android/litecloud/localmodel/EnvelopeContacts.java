/*
 * Holds the From, To, Cc and Bcc contacts of one message as four ordered lists. From them it
 * derives email lists, a formatted header string and merged contact collections. The lists are
 * filled either by parsing raw header strings through MailUtils.parseContacts or by copying given
 * lists. They are written to and read from a Parcel in From, To, Cc, Bcc order. Deduplication in
 * the merged views relies on MailTimeContact equality, which compares only the lowercased email,
 * so two entries with different names but the same address count as one.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnvelopeContacts implements Parcelable {

    /**
     * These are the tags formatContacts accepts to choose which list to format.
     */
    public static final String FROM = "FROM";
    public static final String BCC = "BCC";
    public static final String TO = "TO";
    public static final String CC = "CC";
    public List<MailTimeContact> mFromList = new ArrayList<>();
    public List<MailTimeContact> mToList = new ArrayList<>();
    public List<MailTimeContact> mCcList = new ArrayList<>();
    public List<MailTimeContact> mBccList = new ArrayList<>();

    /**
     * Replaces the default empty lists with lists built from the Parcel, read in the same order
     * writeToParcel writes them.
     */
    protected EnvelopeContacts(@NonNull Parcel in) {
        mFromList = in.createTypedArrayList(MailTimeContact.CREATOR);
        mToList = in.createTypedArrayList(MailTimeContact.CREATOR);
        mCcList = in.createTypedArrayList(MailTimeContact.CREATOR);
        mBccList = in.createTypedArrayList(MailTimeContact.CREATOR);
    }

    public static final Creator<EnvelopeContacts> CREATOR = new Creator<EnvelopeContacts>() {
        @Override
        public EnvelopeContacts createFromParcel(@NonNull Parcel in) {
            return new EnvelopeContacts(in);
        }

        @Override
        public EnvelopeContacts[] newArray(int size) {
            return new EnvelopeContacts[size];
        }
    };

    public EnvelopeContacts() {
    }

    /**
     * Parses each header string on its own with the same owner email and database helper, and
     * appends the results in parse order.
     */
    public EnvelopeContacts(@NonNull String from, @NonNull String to, @NonNull String cc, @NonNull String bcc, String ownerEmail, @NonNull MailTimeDatabaseHelper dbHelper) {
        this.mFromList.addAll(MailUtils.parseContacts(from, ownerEmail, dbHelper));
        this.mToList.addAll(MailUtils.parseContacts(to, ownerEmail, dbHelper));
        this.mCcList.addAll(MailUtils.parseContacts(cc, ownerEmail, dbHelper));
        this.mBccList.addAll(MailUtils.parseContacts(bcc, ownerEmail, dbHelper));
    }

    /**
     * Copies the elements into this object's own lists, so later changes to the passed lists do
     * not affect it; the contact objects themselves are shared.
     */
    public EnvelopeContacts(@NonNull List<MailTimeContact> fromList, @NonNull List<MailTimeContact> toList, @NonNull List<MailTimeContact> ccList, @NonNull List<MailTimeContact> bccList) {
        this.mFromList.addAll(fromList);
        this.mToList.addAll(toList);
        this.mCcList.addAll(ccList);
        this.mBccList.addAll(bccList);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedList(mFromList);
        dest.writeTypedList(mToList);
        dest.writeTypedList(mCcList);
        dest.writeTypedList(mBccList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private List<MailTimeContact> getBccList() {
        return mBccList;
    }

    private List<MailTimeContact> getCcList() {
        return mCcList;
    }

    private List<MailTimeContact> getToList() {
        return mToList;
    }

    private List<MailTimeContact> getFromList() {
        return mFromList;
    }

    /**
     * Like the other email getters, keeps list order and duplicates, giving one entry per contact.
     */
    public final List<String> getToEmails() {
        List<String> output = new ArrayList<>();
        for (MailTimeContact contact : mToList) {
            output.add(contact.mEmail);
        }
        return output;
    }

    public final List<String> getCcEmails() {
        List<String> output = new ArrayList<>();
        for (MailTimeContact contact : mCcList) {
            output.add(contact.mEmail);
        }
        return output;
    }

    public final List<String> getFromEmails() {
        List<String> output = new ArrayList<>();
        for (MailTimeContact contact : mFromList) {
            output.add(contact.mEmail);
        }
        return output;
    }

    public final List<String> getBccEmails() {
        List<String> output = new ArrayList<>();
        for (MailTimeContact contact : mBccList) {
            output.add(contact.mEmail);
        }
        return output;
    }

    /**
     * Picks the first To contact, else the first Cc, else the first Bcc. From is never considered,
     * and the result is null when all three lists are empty.
     */
    @Nullable
    private MailTimeContact getPrimaryContact() {
        if (!mToList.isEmpty()) {
            return mToList.get(0);
        } else if (!mCcList.isEmpty()) {
            return mCcList.get(0);
        } else if (!mBccList.isEmpty()) {
            return mBccList.get(0);
        }
        return null;
    }

    @NonNull
    public final String formatContacts(String FROM_TO_CC_BCC, boolean underAndroidO) {
        List<MailTimeContact> list = new ArrayList<>();
        if (TextUtils.equals(FROM_TO_CC_BCC, TO)) {
            list = mToList;
        } else if (TextUtils.equals(FROM_TO_CC_BCC, FROM)) {
            list = mFromList;
        } else if (TextUtils.equals(FROM_TO_CC_BCC, CC)) {
            list = mCcList;
        } else if (TextUtils.equals(FROM_TO_CC_BCC, BCC)) {
            list = mBccList;
        }
        String delimiter = underAndroidO ? "," : "\t";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            MailTimeContact contact = list.get(i);
            if (i != list.size() - 1)
                stringBuilder.append(contact.mName).append(" <").append(contact.mEmail).append(">").append(delimiter);
            else
                stringBuilder.append(contact.mName).append(" <").append(contact.mEmail).append(">");
        }
        return stringBuilder.toString();
    }

    @NonNull
    public final List<MailTimeContact> getRecipientsExcludingOwner() {
        List<MailTimeContact> list = new ArrayList<>();
        for (MailTimeContact contact : mFromList) {
            if (!TextUtils.equals(contact.mEmail, contact.ownerEmail) && !list.contains(contact)) {
                list.add(contact);
            }
        }
        for (MailTimeContact contact : mCcList) {
            if (!TextUtils.equals(contact.mEmail, contact.ownerEmail) && !list.contains(contact)) {
                list.add(contact);
            }
        }
        for (MailTimeContact contact : mToList) {
            if (!TextUtils.equals(contact.mEmail, contact.ownerEmail) && !list.contains(contact)) {
                list.add(contact);
            }
        }
        for (MailTimeContact contact : mBccList) {
            if (!TextUtils.equals(contact.mEmail, contact.ownerEmail) && !list.contains(contact)) {
                list.add(contact);
            }
        }
        return list;
    }

    @NonNull
    public final Set<MailTimeContact> getAllContacts() {
        Set<MailTimeContact> output = new HashSet<>();
        for (MailTimeContact contact : mToList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        for (MailTimeContact contact : mCcList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        for (MailTimeContact contact : mBccList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        for (MailTimeContact contact : mFromList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        return output;
    }

    @NonNull
    public final Set<MailTimeContact> getNonBccContacts() {
        Set<MailTimeContact> output = new HashSet<>();
        for (MailTimeContact contact : mToList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        for (MailTimeContact contact : mCcList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        for (MailTimeContact contact : mFromList) {
            if (!output.contains(contact)) {
                output.add(contact);
            }
        }
        return output;
    }
}
