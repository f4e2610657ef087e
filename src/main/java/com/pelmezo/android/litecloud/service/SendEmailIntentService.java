/*
 * Sends a composed message through SMTP on the IntentService worker thread and records it locally
 * once it has been sent. startSendEmail packs the owner email, the parcelable message, the
 * attachment paths and the folder name into an intent. onHandleIntent unpacks them, resolves and
 * wraps the account, and refreshes SMTP with up to three attempts. It then sends once and retries
 * every 500 ms up to MAX_RETRIES more times. On success it stores recipients as important
 * contacts, creates or updates the conversation thread, saves the message and starts attachment
 * registration before posting BackgroundSendSuccessTracker. Each failure path posts
 * BackgroundSendFailureTracker instead. The private sendEmail repeats the same steps, taking its
 * inputs as arguments.
 */
package com.pelmezo.android.litecloud.service;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.BackgroundSendFailureTracker;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import java.util.ArrayList;
import java.util.List;

public class SendEmailIntentService extends IntentService {
    /**
     * At 500 ms per wait, 50 retries mean at least 25 seconds of sleeping after the first attempt,
     * plus send time, before a failing send posts its failure event.
     */
    private static final int MAX_RETRIES = 50;
    /**
     * onHandleIntent checks for this action, and intents carrying any other action are ignored.
     */
    private static final String ACTION_SEND_EMAIL = "com.pelmezo.android.litecloud.service.action.send_email";
    private static final String EXTRA_OWNER_EMAIL = "com.pelmezo.android.litecloud.service.extra.owner_email";
    private static final String EXTRA_MESSAGE = "com.pelmezo.android.litecloud.service.extra.message";
    private static final String EXTRA_PATH_LIST = "com.pelmezo.android.litecloud.service.extra.path_list";
    private static final String EXTRA_FOLDER_NAME = "com.pelmezo.android.litecloud.service.extra.folder_name";


    public SendEmailIntentService() {
        super("SendEmailIntentService");
    }

    /**
     * pathList is cast to ArrayList for the extra, so callers must pass an ArrayList or the cast
     * throws ClassCastException.
     */
    public static void startSendEmail(@NonNull Context context, String ownerEmail, CompleteMailTimeMessage completeMessage, List<String> pathList, String folderName){
        Intent intent = new Intent(context, SendEmailIntentService.class);
        intent.setAction(ACTION_SEND_EMAIL);
        intent.putExtra(EXTRA_OWNER_EMAIL, ownerEmail);
        intent.putExtra(EXTRA_MESSAGE, completeMessage);
        intent.putStringArrayListExtra(EXTRA_PATH_LIST, (ArrayList<String>)pathList);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);


        // Intents are queued and handled one at a time on the single worker thread, so sends
        // started back to back run in order rather than in parallel.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // A null intent does nothing; no event is posted.
        if(intent != null){
            final String action = intent.getAction();
            if(ACTION_SEND_EMAIL.equals(action)){


                final String ownerEmail = intent.getStringExtra(EXTRA_OWNER_EMAIL);
                final CompleteMailTimeMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
                final ArrayList<String> pathList = intent.getStringArrayListExtra(EXTRA_PATH_LIST);
                final String folderName = intent.getStringExtra(EXTRA_FOLDER_NAME);
                BaseAccount dbAccount = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getAccountByEmail(ownerEmail);
                // No stored account for the owner email: the failure event carries the message so
                // the sender can react, and nothing is sent.
                if(dbAccount == null){
                    EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
                    return;
                }

                MailAccountBase account = MailUtils.wrapAccount(dbAccount);
                if(account == null){
                    EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
                }else{
                    // Connection ladder: first refresh, 100 ms pause, second refresh, 500 ms
                    // pause, third refresh. An interrupted sleep is printed and the next refresh
                    // still runs.
                    try {
                        account.refreshSmtp();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        try {
                            Thread.sleep(100);
                        }catch (InterruptedException e2){
                            e2.printStackTrace();
                        }
                        try {
                            account.refreshSmtp();
                        }catch (Exception e2){
                            e2.printStackTrace();

                            try {
                                Thread.sleep(500);
                            }catch (InterruptedException e3){
                                e3.printStackTrace();
                            }

                            try {
                                account.refreshSmtp();
                            }catch (Exception e3){
                                e3.printStackTrace();
                                // After the third failure, the first exception e1 is logged with a
                                // breadcrumb naming the provider and network generation, and the
                                // failure event is posted before returning.
                                Crashlytics.logException(e1);
                                Crashlytics.log("send email:"+account.getAccount().provider+":smtp engine connecting failed network type:"+MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                                StringBuilder builder = new StringBuilder();
                                for (StackTraceElement element : e1.getStackTrace()) {
                                    builder.append(element.toString()).append('\n');
                                }
                                EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
                                return;
                            }
                        }
                    }

                    boolean result = false;
                    // sendEmail is called only on a connected transport; otherwise result stays
                    // false and the attempt counts as failed.
                    if(account.smtp.isConnected()) {
                        result = account.smtp.sendEmail(message.meta.mSubject, message.mailBody, pathList, message.meta.mEnvelopeContacts, message.meta.mReference, message.meta.mMessageId);
                    }

                    // Example: the first send fails and the third retry succeeds, so times ends at
                    // 3 after 1500 ms of sleep. If every attempt fails, there are 51 attempts in
                    // total.
                    int times = 0;
                    while (!result && times < MAX_RETRIES){
                        try{
                            Thread.sleep(500);
                        }catch (InterruptedException e1){
                            e1.printStackTrace();
                        }
                        if(account.smtp.isConnected()) {
                            result = account.smtp.sendEmail(message.meta.mSubject, message.mailBody, pathList, message.meta.mEnvelopeContacts, message.meta.mReference, message.meta.mMessageId);
                        }

                        times++;
                    }
                    if(result){
                        // Every envelope contact is inserted if missing and then flagged important
                        // whether new or existing; the flag update is keyed by email alone.
                        for(MailTimeContact contact : message.meta.mEnvelopeContacts.getAllContacts()){
                            if(MailTimeDatabaseHelper.getInstance(getApplicationContext()).getContact(contact.mEmail, contact.ownerEmail) == null){
                                MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveContact(contact);
                            }
                            MailTimeDatabaseHelper.getInstance(getApplicationContext()).setContactImportant(contact.mEmail, 1);
                        }

                        // A thread id of 0 means the message has no thread yet. A new thread is
                        // saved with a count of 1, and its id is copied into meta before
                        // saveMessage below, so the stored message points at it. If saveThread
                        // returns null, the id stays 0.
                        if(message.meta.mThreadId == 0L){
                            ConversationThread thread = MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveThread(message.meta.mOwnerEmail, message.meta.mSubject, message.meta.mReceiveDate, folderName, message.meta.mMessageId, 1);
                            if(thread != null) message.meta.mThreadId = thread.id;
                        }else{

                            // Existing thread: the row's count goes up by one, its latest date and
                            // last message id become this message's, and thread_is_chat is written
                            // back unchanged.
                            ConversationThread thread = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getThread(message.meta.mThreadId, message.meta.mOwnerEmail);
                            if(thread != null){
                                SQLiteDatabase db = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("thread_message_count", thread.messageCount + 1);
                                values.put("thread_latest_receive_date", message.meta.mReceiveDate);
                                values.put("thread_last_msg_id", message.meta.mMessageId);
                                values.put("thread_is_chat", thread.chat ? 1 : 0);

                                // The update matches only a row whose id and owner email both
                                // equal the loaded thread's.
                                db.update(
                                        "threads",
                                        values,
                                        "_id = ? AND thread_owner_email = ?",
                                        new String[]{String.valueOf(thread.id), thread.email}
                                );
                            }
                            // The thread is marked as a chat even when the lookup above found no
                            // row.
                            MailTimeDatabaseHelper.getInstance(getApplicationContext()).setThreadChat(message.meta.mThreadId, ownerEmail, true);
                        }


                        // Saved only after the thread step, so the meta carries the final thread
                        // id. The full message is then saved through saveToDatabase.
                        MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveMessage(message.meta, folderName);
                        message.saveToDatabase(getApplicationContext());

                        // Attachment registration starts only after the message is stored, keyed
                        // by its message id.
                        startAttachmentTask(pathList, message.meta.mMessageId);
                        EventBus.getDefault().post(new BackgroundSendSuccessTracker(message));
                    } else {
                        // report the failure
                        EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
                    }
                }
            }
        }
    }

    /**
     * Same steps as the ACTION_SEND_EMAIL branch of onHandleIntent, taking the values as arguments
     * instead of intent extras.
     */
    private void sendEmail(String ownerEmail, @NonNull CompleteMailTimeMessage message, @NonNull List<String> pathList, String folderName){
        BaseAccount dbAccount = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getAccountByEmail(ownerEmail);
        if(dbAccount == null){
            EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
            return;
        }

        MailAccountBase account = MailUtils.wrapAccount(dbAccount);
        if(account == null){
            EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
        }else{
            try {
                account.refreshSmtp();
            }catch (Exception e1){
                e1.printStackTrace();
                try {
                    Thread.sleep(100);
                }catch (InterruptedException e2){
                    e2.printStackTrace();
                }
                try {
                    account.refreshSmtp();
                }catch (Exception e2){
                    e2.printStackTrace();

                    try {
                        Thread.sleep(500);
                    }catch (InterruptedException e3){
                        e3.printStackTrace();
                    }

                    try {
                        account.refreshSmtp();
                    }catch (Exception e3){
                        e3.printStackTrace();
                        Crashlytics.logException(e1);
                        Crashlytics.log("send email:"+account.getAccount().provider+":smtp engine connecting failed network type:"+MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                        StringBuilder builder = new StringBuilder();
                        for (StackTraceElement element : e1.getStackTrace()) {
                            builder.append(element.toString()).append('\n');
                        }
                        EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
                        return;
                    }
                }
            }

            boolean result = false;
            // Same connected check as above: a disconnected transport counts as a failed attempt
            // without calling sendEmail.
            if(account.smtp.isConnected()) {
                result = account.smtp.sendEmail(message.meta.mSubject, message.mailBody, pathList, message.meta.mEnvelopeContacts, message.meta.mReference, message.meta.mMessageId);
            }

            int times = 0;
            while (!result && times < MAX_RETRIES){
                try{
                    Thread.sleep(500);
                }catch (InterruptedException e1){
                    e1.printStackTrace();
                }
                if(account.smtp.isConnected()) {
                    result = account.smtp.sendEmail(message.meta.mSubject, message.mailBody, pathList, message.meta.mEnvelopeContacts, message.meta.mReference, message.meta.mMessageId);
                }

                times++;
            }
            if(result){
                for(MailTimeContact contact : message.meta.mEnvelopeContacts.getAllContacts()){
                    if(MailTimeDatabaseHelper.getInstance(getApplicationContext()).getContact(contact.mEmail, contact.ownerEmail) == null){
                        MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveContact(contact);
                    }
                    MailTimeDatabaseHelper.getInstance(getApplicationContext()).setContactImportant(contact.mEmail, 1);
                }

                // Same thread rule as above: 0 creates a thread with a count of 1, and any other
                // id updates the existing row.
                if(message.meta.mThreadId == 0L){
                    ConversationThread thread = MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveThread(message.meta.mOwnerEmail, message.meta.mSubject, message.meta.mReceiveDate, folderName, message.meta.mMessageId, 1);
                    if(thread != null) message.meta.mThreadId = thread.id;
                }else{

                    MailTimeMessageMeta meta = message.meta;
                    ConversationThread thread = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getThread(meta.mThreadId, meta.mOwnerEmail);
                    if(thread != null){
                        SQLiteDatabase db = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("thread_message_count", thread.messageCount + 1);
                        values.put("thread_latest_receive_date", meta.mReceiveDate);
                        values.put("thread_last_msg_id", meta.mMessageId);
                        values.put("thread_is_chat", thread.chat ? 1 : 0);

                        db.update(
                                "threads",
                                values,
                                "_id = ? AND thread_owner_email = ?",
                                new String[]{String.valueOf(thread.id), thread.email}
                        );
                    }
                    MailTimeDatabaseHelper.getInstance(getApplicationContext()).setThreadChat(message.meta.mThreadId, ownerEmail, true);
                }


                MailTimeDatabaseHelper.getInstance(getApplicationContext()).saveMessage(message.meta, folderName);
                message.saveToDatabase(getApplicationContext());

                startAttachmentTask(pathList, message.meta.mMessageId);
                EventBus.getDefault().post(new BackgroundSendSuccessTracker(message));
            } else {
                EventBus.getDefault().post(new BackgroundSendFailureTracker(message));
            }
        }
    }


    /**
     * Starts FileRegistrationTask with the paths, a new empty list and the message id; this method
     * does not read the list afterwards.
     */
    private void startAttachmentTask(@NonNull List<String> pathList, String messageId){
        ArrayList attachmentList = new ArrayList<>();
        FileRegistrationTask ftask = new FileRegistrationTask(this, pathList, attachmentList, messageId);
        ftask.execute();
    }
}
