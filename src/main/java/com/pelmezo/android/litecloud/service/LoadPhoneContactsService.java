/*
 * Does work only when the intent's provider type equals ACTION_PHONE_CONTACT; any other type
 * returns without touching the database. For each device contact it runs a second query for that
 * contact's email rows and builds one MailTimeContact per address. Each contact's email cursor is
 * closed once it has been read. After both cursors are closed, all collected contacts go to the
 * database in a single saveContacts call.
 */
package com.pelmezo.android.litecloud.service;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.ContactsReloadEvent;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.login.LoginWithProviderActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * Copies every email address in the device contacts into the local contact table for the given
 * owner, then posts a ContactsReloadEvent event.
 */
public class LoadPhoneContactsService extends IntentService {
    public LoadPhoneContactsService() {
        super("LoadPhoneContactsService");
    }

    /**
     * Per-intent state kept in fields and overwritten by each handled intent.
     */
    @Nullable
    String providerType;
    @Nullable String ownerEmail;
    @Nullable
    Set<MailTimeContact> phoneContacts = null;

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        Bundle arg = intent.getExtras();
        providerType = arg.getString(LoginWithProviderActivity.ACTION_TYPE_KEY);
        ownerEmail = arg.getString("ownerEmail");
        // The intent must carry extras with a provider type, because the type is dereferenced
        // here.
        if(providerType.equals(LoginWithProviderActivity.ACTION_PHONE_CONTACT)){
            ContentResolver resolver = getContentResolver();

            // 获得所有的联系人  
            Cursor phoneContactsCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            // 循环遍历  
            if(phoneContactsCursor != null){
                // A new set per run, so addresses collected by earlier intents are not saved
                // again.
                phoneContacts = new HashSet<MailTimeContact>();

                while (phoneContactsCursor.moveToNext()) {

                    // 获取联系人ID  
                    int contactId = phoneContactsCursor.getInt(phoneContactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // 获取联系人的名字  
                    String name = phoneContactsCursor.getString(phoneContactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    // 查询该联系人的email  
                    Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE, }, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);

                    // The email query selects rows by appending the numeric contact id to a
                    // CONTACT_ID selection, so each device contact costs one extra query.
                    if (emails != null) {
                        while (emails.moveToNext()) {

                            // 遍历该联系人的所有email  
                            String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            MailTimeContact contact = null;
                            try {
                                boolean hasAvatar = false;
                                String avatarUri = "";
                                if(MailUtils.isValidEmail(email)){
                                    hasAvatar = true;
                                    avatarUri = "https://logo.clearbit.com/"+email.split("@")[1];
                                }
                                // Every contact is tied to the owner email from the intent and
                                // gets its own randomDigit value as its default background id.
                                contact = new MailTimeContact(name, email, ownerEmail, 0, 0, 1, MailUtils.randomDigit(), hasAvatar, avatarUri);
                            }catch (UnsupportedEncodingException e){
                                e.printStackTrace();
                            }
                            phoneContacts.add(contact);
                        }
                        emails.close();
                    }
                }
                phoneContactsCursor.close();
                // One batch save after the loops, so the database sees the whole set at once.
                MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveContacts(phoneContacts);

                // Posted sticky, so a subscriber that registers after the load still receives the
                // reload event.
                EventBus.getDefault().postSticky(new ContactsReloadEvent());
            }
        }

    }
}
