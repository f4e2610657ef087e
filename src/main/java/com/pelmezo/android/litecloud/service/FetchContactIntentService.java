/*
 * Finds the account for the owner email in the intent and, when the local copy of its sent folder
 * holds fewer messages than the folder's total count, lists that folder over IMAP. Every To, Cc
 * and Bcc recipient of a sent message older than the oldest locally stored one becomes an
 * important contact, and recipients missing from the database are inserted. Before the listing,
 * the IMAP connection is refreshed up to three times with 100 ms and 500 ms pauses. If all three
 * fail, the work is logged to Crashlytics and abandoned. The wrapped account is kept in the
 * imapEngine field, which collectRecentContacts reads instead of resolving an account itself.
 */
package com.pelmezo.android.litecloud.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

public class FetchContactIntentService extends IntentService {

    /**
     * Extra key under which callers pass the owner email used to look up the stored account.
     */
    public static final String userEmailExtra = "user_email";
    /**
     * Reassigned at the start of every intent, to the wrapped account or to null, so a value from
     * an earlier intent never carries over into the next run.
     */
    private @Nullable MailAccountBase imapEngine;
    public FetchContactIntentService() {
        super("FetchContactIntentService");
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        String ownerEmail = intent.getStringExtra(userEmailExtra);
        BaseAccount account = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getAccountByEmail(ownerEmail);
        if(null != account){
            imapEngine = MailUtils.wrapAccount(account);
        }else{
            imapEngine = null;
        }
        // Null here means either no account is stored for the email or wrapAccount could not wrap
        // it; in both cases nothing is fetched.
        if(null == imapEngine) {
            return;
        }

        MailTimeFolder sentFolder = imapEngine.getAccount().getSentFolder();


        // Accounts without a known sent folder are skipped, since there is nothing to list.
        if(null == sentFolder){
            return;
        }

        List<MailTimeMessageMeta> localMessages = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getMessagesInFolder(sentFolder.fullName, sentFolder.ownerEmail);
        // Proceeds only when the server holds messages not yet stored locally: with 200 local rows
        // and a totalMsgCount of 200 it returns, while 150 of 200 continues.
        if(localMessages.size() >= sentFolder.totalMsgCount) {
            return;
        }


        // Cutoff for the filter below: server messages dated before the oldest locally stored one
        // are the ones whose recipients have not yet been seen.
        long earliestReceiveDateInDb = MailUtils.earliestReceiveDate(localMessages);





        // Connection ladder: first try, 100 ms pause, second try, 500 ms pause, third try. An
        // interrupted sleep is only printed and the next attempt still runs.
        try {
            imapEngine.refreshImap();
        }catch (Exception e1){
            e1.printStackTrace();
            try {
                Thread.sleep(100);
            }catch (InterruptedException e2){
                e2.printStackTrace();
            }
            try {
                imapEngine.refreshImap();
            }catch (Exception e2){
                e2.printStackTrace();

                try {
                    Thread.sleep(500);
                }catch (InterruptedException e3){
                    e3.printStackTrace();
                }

                try {
                    imapEngine.refreshImap();
                }catch (Exception e3){
                    e3.printStackTrace();
                    // Only the first failure, e1, is sent as the exception; the log line adds the
                    // provider and network generation before the run is abandoned.
                    Crashlytics.logException(e1);
                    Crashlytics.log("download msg body:"+imapEngine.getAccount().provider+":imap engine connecting failed network type:"+MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                    return;
                }
            }
        }



        try {

            // Fetches every message in the sent folder; the date filter is applied locally
            // afterwards.
            List<MailTimeMessageMeta> sentMsgs = imapEngine.imap.listMessages(sentFolder.fullName);


            // A set, so a recipient who appears on many messages is looked up once, with
            // duplicates judged by MailTimeContact equality.
            Set<MailTimeContact> recentContacts = new HashSet<MailTimeContact>();
            for(MailTimeMessageMeta meta : sentMsgs){
                // Strictly earlier than the cutoff, so a message dated exactly at the oldest
                // stored date is skipped.
                if(meta.mReceiveDate < earliestReceiveDateInDb){
                    recentContacts.addAll(meta.mEnvelopeContacts.mToList);
                    recentContacts.addAll(meta.mEnvelopeContacts.mCcList);
                    recentContacts.addAll(meta.mEnvelopeContacts.mBccList);
                }
            }

            for(MailTimeContact contact : recentContacts){
                MailTimeContact dbContact = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getContact(contact.mEmail, contact.ownerEmail);
                // Three cases: an existing contact not yet important is flagged, an existing
                // important one is left as is, and a missing one is inserted below.
                if(dbContact != null && dbContact.isImportant == 0){
                    MailTimeDatabaseHelper.getInstance(getApplicationContext()).setContactImportant(dbContact.mEmail, 1);
                }else if(dbContact == null){
                    // Copies every field of the parsed recipient except the argument between
                    // isRecent and mDefaultBackgroundId, which is fixed at 1.
                    MailTimeContact newContact = new MailTimeContact(contact.mName, contact.mEmail, contact.ownerEmail, contact.isFavorite, contact.isRecent, 1, contact.mDefaultBackgroundId, contact.hasAvatar, contact.avatarUri);
                    MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveContact(newContact);
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e3){
            e3.printStackTrace();
        }
    }

    /**
     * Same steps as onHandleIntent from the sent-folder lookup on, but it reads the imapEngine
     * field, so onHandleIntent must have stored a non-null engine first.
     */
    private void collectRecentContacts(){

        MailTimeFolder sentFolder = imapEngine.getAccount().getSentFolder();


        if(null == sentFolder){
            return;
        }

        List<MailTimeMessageMeta> localMessages = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getMessagesInFolder(sentFolder.fullName, sentFolder.ownerEmail);
        // Same early exit as in onHandleIntent: stop when every server message is already stored
        // locally.
        if(localMessages.size() >= sentFolder.totalMsgCount) {
            return;
        }


        long earliestReceiveDateInDb = MailUtils.earliestReceiveDate(localMessages);





        try {
            imapEngine.refreshImap();
        }catch (Exception e1){
            e1.printStackTrace();
            try {
                Thread.sleep(100);
            }catch (InterruptedException e2){
                e2.printStackTrace();
            }
            try {
                imapEngine.refreshImap();
            }catch (Exception e2){
                e2.printStackTrace();

                try {
                    Thread.sleep(500);
                }catch (InterruptedException e3){
                    e3.printStackTrace();
                }

                try {
                    imapEngine.refreshImap();
                }catch (Exception e3){
                    e3.printStackTrace();
                    Crashlytics.logException(e1);
                    Crashlytics.log("download msg body:"+imapEngine.getAccount().provider+":imap engine connecting failed network type:"+MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                    return;
                }
            }
        }



        try {

            List<MailTimeMessageMeta> sentMsgs = imapEngine.imap.listMessages(sentFolder.fullName);


            Set<MailTimeContact> recentContacts = new HashSet<MailTimeContact>();
            for(MailTimeMessageMeta meta : sentMsgs){
                // Same strict cutoff as above; only messages older than the oldest stored one add
                // recipients.
                if(meta.mReceiveDate < earliestReceiveDateInDb){
                    recentContacts.addAll(meta.mEnvelopeContacts.mToList);
                    recentContacts.addAll(meta.mEnvelopeContacts.mCcList);
                    recentContacts.addAll(meta.mEnvelopeContacts.mBccList);
                }
            }

            for(MailTimeContact contact : recentContacts){
                MailTimeContact dbContact = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getContact(contact.mEmail, contact.ownerEmail);
                if(dbContact != null && dbContact.isImportant == 0){
                    MailTimeDatabaseHelper.getInstance(getApplicationContext()).setContactImportant(dbContact.mEmail, 1);
                }else if(dbContact == null){
                    MailTimeContact newContact = new MailTimeContact(contact.mName, contact.mEmail, contact.ownerEmail, contact.isFavorite, contact.isRecent, 1, contact.mDefaultBackgroundId, contact.hasAvatar, contact.avatarUri);
                    MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveContact(newContact);
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e3){
            e3.printStackTrace();
        }

    }


}
