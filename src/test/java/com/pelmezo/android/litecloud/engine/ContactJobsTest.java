/*
 * Runs two IntentService jobs to completion on the test thread through Robolectric's
 * buildIntentService(...).create().handleIntent(), then reads the contacts table. The Sent-mail
 * job reads messages that exist only on the test mail server, because only the account and the
 * folder row are saved locally. The device-contacts job reads from DeviceContacts, a fake
 * ContentProvider registered under the system contacts authority. The assertions check each
 * contact by owner, which shows that rows belong to one account.
 */
package com.pelmezo.android.litecloud.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.service.FetchContactIntentService;
import com.pelmezo.android.litecloud.service.LoadPhoneContactsService;
import com.pelmezo.android.litecloud.testsupport.MailboxTestBase;
import com.pelmezo.android.litecloud.ui.activity.login.BaseLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Device contacts and the recipients of older Sent mail into the contacts table. */
public class ContactJobsTest extends MailboxTestBase {

    @Test
    public void recipientsOfSentMailNotStoredLocallyBecomeImportant() throws Exception {
        server.append(OWNER, PASSWORD, "Sent", true,
                mail(OWNER, "bob@test.example", "Offer", "<o1@test>", null, 1000L),
                mail(OWNER, "carol@test.example", "Offer", "<o2@test>", null, 2000L));
        db().saveAccount(server.account(OWNER, PASSWORD));
        // Only the folder row is stored and the two messages stay on the server, so the recipients
        // must come from the server fetch.
        db().saveFolder(new MailTimeFolder("Sent", "Sent", 2, 0, 0, "", OWNER, new String[0], false));

        Intent intent = new Intent(context, FetchContactIntentService.class)
                .putExtra(FetchContactIntentService.userEmailExtra, OWNER);
        // handleIntent runs the service's work synchronously, so the assertions below see its
        // result without waiting.
        Robolectric.buildIntentService(FetchContactIntentService.class, intent).create().handleIntent();

        assertEquals(1, db().getContact("bob@test.example", OWNER).isImportant);
        assertEquals(1, db().getContact("carol@test.example", OWNER).isImportant);
    }

    @Test
    public void deviceContactsWithAnEmailAreSavedForTheOwner() throws Exception {
        // Registers DeviceContacts under ContactsContract.AUTHORITY, so the service's contact
        // queries reach this fake instead of real device data.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Bundle extras = new Bundle();
        extras.putString(BaseLoginActivity.ACTION_TYPE_KEY, BaseLoginActivity.ACTION_PHONE_CONTACT);
        extras.putString("ownerEmail", OWNER);
        Intent intent = new Intent(context, LoadPhoneContactsService.class).putExtras(extras);

        Robolectric.buildIntentService(LoadPhoneContactsService.class, intent).create().handleIntent();

        assertEquals("Dana", db().getContact("dana@test.example", OWNER).mName);
        assertEquals(1, db().getContact("dana@test.example", OWNER).isImportant);
        // ALICE is a second account, and the device contacts are saved only under the owner named
        // in the intent extras.
        assertNull(db().getContact("dana@test.example", ALICE));
    }

    /** The device's contacts: Dana with one address, Eve with none. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts list returns both people, and any other URI is answered as a query for
            // email rows.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{1, "Dana"});
                c.addRow(new Object[]{2, "Eve"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE});
            // A selection ending in "=1" (Dana's _ID above) gets her one address. Any other
            // selection, such as the one for Eve's id 2, gets an empty cursor, so Eve is never
            // saved.
            if (selection.endsWith("=1")) c.addRow(new Object[]{"dana@test.example", 1});
            return c;
        }

        /**
         * These contacts are read-only: type, insert, delete and update return null or 0 and
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
