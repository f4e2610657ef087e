/*
 * Runs mail-sync work for accounts on one background worker thread that takes commands from a
 * priority queue one at a time. The listener callbacks and public request methods wrap work in
 * task objects built with this controller and queue them under a string key. The package-level
 * methods beside them compare server messages with the local database, save new messages and
 * contacts, assign threads and post progress or failure events on the default EventBus. Body
 * downloads handed to loadMessages wait in a pending queue. They run on a single-thread executor
 * when a sync step calls runPendingMessageLoads, before that step disconnects IMAP.
 */
package com.pelmezo.android.litecloud.loader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.FolderCheckRequest;
import com.pelmezo.android.litecloud.events.FolderCheckResultEvent;
import com.pelmezo.android.litecloud.events.FolderCheckStartEvent;
import com.pelmezo.android.litecloud.events.FolderLoadMoreResultEvent;
import com.pelmezo.android.litecloud.events.FolderLoadMoreStartEvent;
import com.pelmezo.android.litecloud.events.LoginFailureEvent;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.PasswordExpiredTracker;
import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.SyncListener;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.notification.NotificationHelper;
import com.pelmezo.android.litecloud.service.FetchContactIntentService;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * @description use a single thread process all the action
 */

public final class MessagingController implements FolderLoadListener, Runnable {


    /**
     * Started in the constructor and running run() forever; it is the only thread in this class
     * that takes from commandQueue.
     */
    private Thread workerThread;

    /**
     * A PriorityBlockingQueue hands out tasks by PriorityTask's natural ordering, not by insertion
     * order alone, so PriorityTask must be Comparable for put to succeed.
     */
    @NonNull
    BlockingQueue<PriorityTask> commandQueue = new PriorityBlockingQueue<>();

    /**
     * The application context from getInstance, used for database access, notifications and
     * starting services.
     */
    Context context;

    @Nullable
    private static MessagingController instance = null;

    /**
     * Synchronized so that two threads calling at once cannot both create a controller and start
     * two worker threads. Storing the application context keeps no Activity alive for the life of
     * the singleton.
     */
    public static synchronized MessagingController getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new MessagingController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A single thread runs the pending body loads. Because runPendingMessageLoads waits on each
     * one, those loads never overlap.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * The worker starts here, so queued commands begin running as soon as the first getInstance
     * call returns.
     */
    private MessagingController(Context context) {
        this.context = context;
        workerThread = new Thread(this);
        workerThread.setName("MessagingController");
        workerThread.start();
    }

    @NonNull
    static AtomicInteger sequenceCounter = new AtomicInteger(0);

    @Override
    public final void run() {
        // 10 is the value of Process.THREAD_PRIORITY_BACKGROUND, so queued sync work yields to the
        // UI thread.
        Process.setThreadPriority(10);
        // The loop never exits. Any exception other than SyncRetryException, including one from
        // take, is printed and logged to Crashlytics and the loop goes on, so one failing task
        // cannot stop the worker.
        while (true) {
            try {
                PriorityTask command = commandQueue.take();
                if (command != null) {
                    try{
                        command.runnable.run();
                    }catch (SyncRetryException this_retry_excep){
                        // A retryable failure is not dropped: the same task object is given to a
                        // DelayedRequeueThread together with this controller.
                        new DelayedRequeueThread(this,command).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }


        }
    }

    /**
     * Marks the task urgent; how urgent tasks are ordered against others is decided by
     * PriorityTask's ordering.
     */
    private void postForegroundCommand (@NonNull
                                                String key, @NonNull Runnable runnable) {
        enqueue(commandQueue, key, runnable, true);
    }

    /**
     * The key is what enqueue's duplicate check works with, so callers build it from the account
     * email and folder or file to identify the work.
     */
    public final void postCommand (@NonNull
                                           String key, @NonNull Runnable runnable) {
        enqueue(commandQueue, key, runnable, false);
    }

    /**
     * Each call builds a new PriorityTask. BlockingQueue declares put as throwing
     * InterruptedException, and each interruption costs a 200 ms pause. After 10 interruptions the
     * method throws an Error that wraps the last one.
     */
    private void enqueue(@NonNull BlockingQueue<PriorityTask> queue, @NonNull String key,
                         @NonNull Runnable runnable, boolean foreground) {
        int tries = 10;
        InterruptedException lastException = null;
        while (tries-- > 0) {
            try {
                PriorityTask command = new PriorityTask();
                command.runnable = runnable;
                command.key = key;
                command.urgent = foreground;
                // an equal command that is already queued is not added again
                if (!commandQueue.contains(command)) {
                    queue.put(command);
                }
                // Returns whether or not the task was added, so a duplicate is silently dropped.
                return;
            } catch (InterruptedException e) {
                lastException = e;
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
        throw new Error(lastException);
    }


    @Override
    public final void onFolderLoaded(@NonNull
                                               MailTimeFolder folder, @NonNull MailAccountBase account) {
        // The key joins the account email and the folder full name. A second request for the same
        // folder while one is queued is then caught by the duplicate check in enqueue, as far as
        // PriorityTask equality uses the key.
        postCommand("sync entire folder:" + account.getAccount().email + ":" + folder.fullName, new FolderLoadTask(this,folder,account));
    }

    /**
     * Reconciles a whole folder. Every remote meta goes into a map by message id, and each stored
     * message is then matched against that map. Messages found on both sides are removed from the
     * map and may have their seen flag updated. Stored messages missing remotely are deleted.
     * Whatever is left in the map is new: it is saved, threaded and announced. When
     * folder.totalMsgCount is 0 nothing happens, so stored messages are not deleted in that case.
     */
    void syncFolder(@NonNull MailTimeFolder folder, @NonNull
    MailAccountBase account) {
        try {

            List<MailTimeMessageMeta> allStoredMsgs = MailTimeDatabaseHelper.getInstance(context).getMessagesInFolder(folder.fullName, folder.ownerEmail);

            if (folder.totalMsgCount > 0) {

                List<MailTimeMessageMeta> remoteExistingMeta = account.imap.listMessages(folder.fullName);

                Map<String, MailTimeMessageMeta> syncMessageList = new HashMap<>();
                for (MailTimeMessageMeta meta : remoteExistingMeta) {
                    if (meta != null) {
                        // Null metas are skipped. A repeated message id keeps the last meta
                        // listed.
                        syncMessageList.put(meta.mMessageId, meta);
                    }
                }


                for (MailTimeMessageMeta existingMeta : allStoredMsgs) {
                    MailTimeMessageMeta remoteMeta = syncMessageList.get(existingMeta.mMessageId);
                    if (remoteMeta != null) {
                        // Removing matches here leaves only messages that are not stored locally
                        // once the loop ends.
                        syncMessageList.remove(existingMeta.mMessageId);
                        // Only the seen flag is compared, and the folder uid maps are merged only
                        // when that flag differs.
                        boolean messageHasChangedOnRemoteServer = remoteMeta.isSeen != existingMeta.isSeen ;

                        if (messageHasChangedOnRemoteServer) {
                            // take over the seen state from the server
                            MailTimeDatabaseHelper.getInstance(context).setMessageSeen(remoteMeta, remoteMeta.isSeen);
                            // Stored entries win and remote entries only add missing keys. For
                            // example, stored {A:5} and remote {A:7, B:3} give {A:5, B:3}.
                            Map<String, Long> newFolderUids = new HashMap<>();
                            for (String uid : existingMeta.mFolderUIDMap.keySet()) {
                                if (!newFolderUids.containsKey(uid)) {
                                    newFolderUids.put(uid, existingMeta.mFolderUIDMap.get(uid));
                                }

                            }
                            for (String uid : remoteMeta.mFolderUIDMap.keySet()) {
                                if (!newFolderUids.containsKey(uid)) {
                                    newFolderUids.put(uid, remoteMeta.mFolderUIDMap.get(uid));
                                }
                            }
                            MailTimeDatabaseHelper.getInstance(context).setMessageFolderUids(remoteMeta, newFolderUids);
                        }

                    } else {
                        // Message is no longer on the server: delete it locally, and if it was the last message of its thread, refresh the thread
                        MailTimeDatabaseHelper.getInstance(context).deleteMessage(existingMeta);

                        // After the delete, the message's thread is fixed up so that its count and
                        // latest message stay correct.
                        MailTimeDatabaseHelper mailTimeDatabaseHelper = MailTimeDatabaseHelper.getInstance(context);
                        ConversationThread oldThread = mailTimeDatabaseHelper.getThread(existingMeta.mThreadId,existingMeta.mOwnerEmail);
                        if (oldThread != null) {
                            int messageCount = oldThread.messageCount;
                            // A count of 1 means the deleted message was the only one left, so the
                            // whole thread row goes (its id cast to int).
                            if (messageCount == 1) {
                                MailTimeDatabaseHelper.getInstance(context).deleteThread((int) existingMeta.mThreadId);
                            }else {
                                ConversationThread newThread;
                                // When the deleted message was the thread's latest, the last entry
                                // of getMessagesInThread supplies the new latest date and id. This
                                // is read after the delete above, so the list no longer holds the
                                // removed message.
                                if (TextUtils.equals(oldThread.lastMessageId, existingMeta.mMessageId)) {
                                    List<MailTimeMessageMeta> msgMetas = mailTimeDatabaseHelper.getMessagesInThread(existingMeta.mThreadId);
                                    newThread = new ConversationThread(oldThread.id,
                                            oldThread.subject,
                                            oldThread.email,
                                            msgMetas.get(msgMetas.size() - 1).mReceiveDate,
                                            oldThread.messageCount - 1,
                                            msgMetas.get(msgMetas.size() - 1).mMessageId,
                                            oldThread.chat);
                                }else {
                                    // Otherwise the latest date and id stay, and only the count
                                    // drops by one.
                                    newThread = new ConversationThread(oldThread.id,
                                            oldThread.subject,
                                            oldThread.email,
                                            oldThread.latestReceiveDate,
                                            oldThread.messageCount-1,
                                            oldThread.lastMessageId,
                                            oldThread.chat);
                                }
                                mailTimeDatabaseHelper.updateThread(newThread);
                            }

                        }
                    }

                }

                // Contacts are saved for each new message as well as the message itself.
                for(MailTimeMessageMeta newMeta:syncMessageList.values()){
                    MailTimeDatabaseHelper.getInstance(context).saveMessage(newMeta, folder.fullName);
                    MessageSync.saveContacts(newMeta, account.getAccount().email, context);
                }

                // Must run after the saves, because the thread ids it sets are read just below.
                MessageSync.assignThreads(syncMessageList, context, account.getAccount().email, folder.fullName);

                for (MailTimeMessageMeta meta : syncMessageList.values()) {

                    // A thread id of -1 after assignThreads means no thread, so no notification is
                    // built for that message.
                    if (meta.mThreadId != -1L) {

                        ConversationThread thread = MailTimeDatabaseHelper.getInstance(context).getThread(meta.mThreadId, meta.mOwnerEmail);


                        Context appContext = context;
                        String subject = meta.mSubject;
                        MailTimeContact sender = meta.getSenderContact();
                        // Threads marked chat open in compose mode and all others open in detail
                        // mode.
                        Intent intent = ThreadDetailActivity.intentForThread(appContext, meta.mThreadId, folder.fullName, meta.mOwnerEmail, thread.chat ? ThreadDetailActivity.LAUNCH_COMPOSE : ThreadDetailActivity.LAUNCH_DETAIL);
                        // A running count kept in PreferenceStore across syncs; it grows by one
                        // for each notified message and is shown as the notification number.
                        int queue = PreferenceStore.getInt2("notification_in_queue") + 1;
                        PreferenceStore.putInt2("notification_in_queue", queue);

                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
                        stackBuilder.addParentStack(ThreadDetailActivity.class);
                        stackBuilder.addNextIntent(intent);
                        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending
                        // intent, so a tap opens the thread of the most recent message.
                        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                                .setContentIntent(resultPendingIntent)
                                .setSmallIcon(R.drawable.push)
                                .setCategory("msg")
                                .setContentTitle(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(subject)) + "</b>"))
                                .setContentText(sender.mName + ": click to view message")
                                .setAutoCancel(true)
                                .setNumber(queue)
                                .setSound(defaultSoundUri);

                        NotificationManager notificationManager =
                                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Id 0 each time, so every new message replaces the previous notification
                        // instead of stacking, while setNumber shows the running count.
                        notificationManager.notify(0, mBuilder.build());


                    }

                }
                // Runs any body downloads queued through loadMessages during this sync, while the
                // IMAP connection is still in use.
                runPendingMessageLoads();


            }

        } catch (Exception e) {
            // Failures are only logged. No event is posted, so listeners hear nothing from a
            // failed full sync.
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    @Override
    public final void onPageLoaded(@NonNull
                                           MailTimeFolder folder, @NonNull MailAccountBase account, int pageLimit) {
        // The page limit travels with the task. The key does not include it, so checks of one
        // folder with different limits share a key.
        postCommand("checkNewEmailInFolder:" + account.getAccount().email + ":" + folder.fullName, new PagedFolderLoadTask(this,folder,account,pageLimit));
    }

    /**
     * Fetches only the newest part of a folder. Local folders get an empty result at once. It
     * reconnects once if disconnected and, if still disconnected, posts a connection-failed start
     * event.
     */
    void checkNewEmailNow(@NonNull
                                          MailTimeFolder folder, @NonNull MailAccountBase account, int pageLimit) {

        if (folder.isLocal) {
            EventBus.getDefault().post(new FolderCheckResultEvent(account.getAccount(), folder.fullName, 0, 0));
            return;
        }

        try {
            if (!account.imap.isConnected()) {
                account.refreshImap();
            }
            if (!account.imap.isConnected()) {
                EventBus.getDefault().post(new FolderCheckStartEvent(account.getAccount(), folder.fullName, "connection failed!"));
                return;
            }


            Folder remoteFolder = account.imap.getFolder(folder.fullName);

            int remoteMessageCount = 0;
            if (remoteFolder != null) {
                remoteMessageCount = remoteFolder.getMessageCount();
            }
            List<MailTimeMessageMeta> remoteMessageMetas = null;

            if(remoteMessageCount > 0){
                // Despite their names these are 1-based message positions covering the last
                // pageLimit messages. A count of 120 with pageLimit 20 gives 101..120, and a count
                // of 5 gives 1..5.
                final int earliestDate = Math.max(0, remoteMessageCount - pageLimit) + 1;
                final int latestDate = remoteMessageCount;


                // Only the "qq" provider uses the position range. All other providers go by uid.
                if(TextUtils.equals(account.getAccount().provider, "qq")){
                    remoteMessageMetas = account.listMessages(folder.fullName, earliestDate, latestDate,true);

                }else {

                    // Reads the meta of the message at the last position to learn the newest uid
                    // on the server.
                    long remoteLatestUidLong = account.imap.fetchMessageMeta(remoteMessageCount, folder.fullName).getFolderUid(folder.fullName);

                    // fetch from the newest local uid on, but at most the last 50 uids
                    List<MailTimeMessageMeta> localMessageMetas = MailTimeDatabaseHelper.getInstance(context).getMessagesInFolder(folder.fullName, folder.ownerEmail);
                    // Starts at 1 and keeps the largest positive uid among stored messages for
                    // this folder.
                    long localLatestUidLong = 1;
                    for(MailTimeMessageMeta meta:localMessageMetas){
                        if(localLatestUidLong < meta.getFolderUid(folder.fullName) && meta.getFolderUid(folder.fullName) > 0){
                            localLatestUidLong = meta.getFolderUid(folder.fullName);
                        }
                    }

                    // Remote 500 and local 420 give 420..500. With nothing stored, local stays 1
                    // and the gap of 499 narrows the range to 450..500.
                    if(remoteLatestUidLong - localLatestUidLong > 50){
                        localLatestUidLong = remoteLatestUidLong - 50;
                    }

                    remoteMessageMetas = account.imap.fetchMessagesByUidRange(folder.fullName, localLatestUidLong, remoteLatestUidLong, true);

                }


                Map<String, MailTimeMessageMeta> newMessagesForDownload = new HashMap<>();
                // Null entries in the fetched list are skipped when building the map.
                for (MailTimeMessageMeta meta : remoteMessageMetas) {
                    if(meta != null) {
                        newMessagesForDownload.put(meta.mMessageId, meta);
                    }

                }

                // Receives both the list and the map before the save loop. Whatever it leaves in
                // the map is saved as new and counted in the result event.
                MessageSync.updateExistingMessages(remoteMessageMetas, newMessagesForDownload, context);


                // save all the new messages to database
                for (MailTimeMessageMeta newMessage : newMessagesForDownload.values()) {
                    MailTimeDatabaseHelper.getInstance(context).saveMessage(newMessage, folder.fullName);
                    MessageSync.saveContacts(newMessage, account.getAccount().email, context);
                }

                MessageSync.assignThreads(newMessagesForDownload, context, account.getAccount().email, folder.fullName);

                // Bodies queued during this check download before the connection is closed just
                // below.
                runPendingMessageLoads();
                if (account.imap.isConnected()) {
                    account.imap.disconnect();
                }

                // Reports the remote message count and the number of messages treated as new.
                EventBus.getDefault().post(new FolderCheckResultEvent(account.getAccount(), folder.fullName, remoteMessageCount, newMessagesForDownload.size()));

            }else {
                // An empty or missing remote folder reports zero counts and still disconnects.
                EventBus.getDefault().post(new FolderCheckResultEvent(account.getAccount(), folder.fullName, 0, 0));
                account.imap.disconnect();
            }



        } catch (Exception e) {
            // Any failure reports "connection failed!" through a start event, whatever the actual
            // cause.
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.log(account.getAccount().provider+":checking new email failed!");
            EventBus.getDefault().post(new FolderCheckStartEvent(account.getAccount(), folder.fullName, "connection failed!"));
            // the server refused the stored credentials: ask the user to log in again
            if (e instanceof AuthenticationFailedException) {
                EventBus.getDefault().post(new PasswordExpiredTracker(account.getAccount()));
            }
            // Disconnects only if the connection is still open, so a failure during connect does
            // not call disconnect.
            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }
        }


    }

    @Override
    public final void onStart(@NonNull
                                      MailAccountBase mailAccount) {
        // Unlike the other keys, this one is a constant without the account email.
        postCommand("initialAccountSync", new FolderSyncTask(this, mailAccount));
    }

    /**
     * Runs the first sync of an account in a fixed order. It connects IMAP, then SMTP, then stores
     * folders, the account and the default contacts, and adds placeholder folders. It registers
     * for GCM and posts a sticky LoginSuccessEvent. It then syncs inbox and sent and loads them in
     * pages of 20 and then 40, syncs archive and trash, and finally starts contact fetching. A
     * failure before the success event posts LoginFailureEvent and returns.
     */
    void performInitialAccountSync(@NonNull MailAccountBase account) {

        BaseAccount baseAccount = account.getAccount();
        // Up to three connection attempts, with pauses of 100 ms and then 500 ms. Only the third
        // failure is reported, with e2's text, and it ends the sync.
        try {
            account.refreshImap();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                account.refreshImap();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }

                try {
                    account.refreshImap();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Crashlytics.logException(e);
                    Crashlytics.log(account.getAccount().provider+":imap engine connecting failed network type:" +   MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext())) ;

                    EventBus.getDefault().post(new LoginFailureEvent(account.getAccount(), e2.toString()));
                    return;
                }

            }
        }

        try {
            // SMTP is tried only after IMAP has connected, with the same three-attempt pattern.
            account.refreshSmtp();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                account.refreshSmtp();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }

                try {
                    account.refreshSmtp();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Crashlytics.logException(e);
                    Crashlytics.log(account.getAccount().provider+":smtp engine connecting failed network type:" +   MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext())) ;


                    // For SMTP the failure event carries the stack trace of the first failed
                    // attempt, one frame per line, not the exception text.
                    StringBuilder sb = new StringBuilder();
                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    for (StackTraceElement element : stackTraceElements) {
                        sb.append(element.toString());
                        sb.append('\n');
                    }

                    EventBus.getDefault().post(new LoginFailureEvent(account.getAccount(), sb.toString()));
                    return;
                }

            }
        }

        //get all folders
        try {
            final Context context = this.context;

            // The folder list from the server replaces the account's folder map as a whole, keyed
            // by full name.
            List<MailTimeFolder> folders = account.imap.syncFolders(context);
            Map<String, MailTimeFolder> initialFolders = new HashMap<>();
            for (MailTimeFolder f : folders) {
                initialFolders.put(f.fullName, f);
            }

            baseAccount.folders = initialFolders;

            // saveAccount keeps the credentials of a stored account up to date (a new password
            // after a refused one); the contacts are saved only when missing, so repeated starts
            // for the same account do not add duplicates.
            MailTimeDatabaseHelper.getInstance(context).saveAccount(baseAccount);

            // Checks for an existing contact first, so repeated starts do not add the owner again.
            if(MailTimeDatabaseHelper.getInstance(context).getContact(baseAccount.email,baseAccount.email) == null)
                MailTimeDatabaseHelper.getInstance(context).saveContact(baseAccount.toContact());

            if(MailTimeDatabaseHelper.getInstance(context).getContact("support@mailapp.example",baseAccount.email) == null)
                try {
                    MailTimeDatabaseHelper.getInstance(context).saveContact(new MailTimeContact("Mail App Support","support@mailapp.example",baseAccount.email,1,1,1, MailUtils.randomDigit(),false,""));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

            // Stores the last index of the account list. With three stored accounts, for example,
            // it stores 2.
            PreferenceStore.putInt2("account_position", MailTimeDatabaseHelper.getInstance(this.context).getAccounts().size()-1);

        } catch (MessagingException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.log(baseAccount.provider+":initial folder fetching failed!");
            EventBus.getDefault().post(new LoginFailureEvent(baseAccount, e.toString()));

            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }
            return;
        }


        // get inbox folder,if it was not found ,generate one locally
        MailTimeFolder inboxFolder = baseAccount.getInboxFolder();
        MailTimeFolder sentFolder = baseAccount.getSentFolder();
        MailTimeFolder archiveFolder = baseAccount.getArchiveFolder();
        MailTimeFolder trashFolder = baseAccount.getTrashFolder();


        // This folder is added to the map and saved on every run, whether or not it already
        // exists.
        MailTimeFolder friendsFolder = new MailTimeFolder("Mail App", "MAILTIME", 0, 0, 0, "", baseAccount.email, null, true);
        baseAccount.folders.put(friendsFolder.fullName, friendsFolder);
        MailTimeDatabaseHelper.getInstance(context).saveFolder(friendsFolder);

        if (inboxFolder == null) {
            inboxFolder = new MailTimeFolder("INBOX",
                    "INBOX", 0, 0, 0, "", baseAccount.email, null, true);
            baseAccount.folders.put(inboxFolder.fullName, inboxFolder);
            MailTimeDatabaseHelper.getInstance(context).saveFolder(inboxFolder);
        }


        //make sure sent & archived folder is exist
        if (sentFolder == null) {
            sentFolder = new MailTimeFolder("SENT",
                    "SENT", 0, 0, 0, "", baseAccount.email, null, true);
            baseAccount.folders.put(sentFolder.fullName, sentFolder);
            MailTimeDatabaseHelper.getInstance(context).saveFolder(sentFolder);
        }

        if (archiveFolder == null) {
            archiveFolder = new MailTimeFolder("ARCHIVE",
                    "ARCHIVE", 0, 0, 0, "", baseAccount.email, null, true);
            baseAccount.folders.put(archiveFolder.fullName, archiveFolder);
            MailTimeDatabaseHelper.getInstance(context).saveFolder(archiveFolder);
        }

        if (trashFolder == null) {
            trashFolder = new MailTimeFolder("TRASH",
                    "TRASH", 0, 0, 0, "", baseAccount.email, null, true);
            baseAccount.folders.put(trashFolder.fullName, trashFolder);
            MailTimeDatabaseHelper.getInstance(context).saveFolder(trashFolder);
        }


        // GCM registration runs before the success event is posted.
        NotificationHelper.registerGcmIfAvailable(context);

        // Posted sticky, so a subscriber that registers later still receives the last login
        // success.
        EventBus.getDefault()
                .postSticky(new LoginSuccessEvent(baseAccount));


        // finish the initial sync
        try {
            // Sent and inbox are synced with permanent deletion enabled, while archive and trash
            // pass false.
            boolean mDeletePermanantly = true;

            // Sent is synced before inbox, but the first page load below runs inbox before sent.
            if (sentFolder != null && !sentFolder.isLocal)  MessageSync.syncFolder(sentFolder, account, context, mDeletePermanantly);
            if (inboxFolder != null && !inboxFolder.isLocal) MessageSync.syncFolder(inboxFolder, account, context, mDeletePermanantly);

            // The first page of 20 goes in the same try as the syncs. A failure anywhere here
            // skips the larger loads, the archive and trash sync and the contact service.
            if (inboxFolder != null && !inboxFolder.isLocal) loadMoreInFolder(inboxFolder, account,20,false);
            if (sentFolder != null && !sentFolder.isLocal) loadMoreInFolder(sentFolder, account,20,false);


        } catch (Exception messEx) {
            // This failure posts no event, because LoginSuccessEvent has already been sent.
            messEx.printStackTrace();
            Crashlytics.logException(messEx);
            Crashlytics.log(baseAccount.provider+":initial load inbox/sent failed!");
            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }
            return;
        }



        try {
            // load more contents of inbox & sent folder
            if (inboxFolder != null && !inboxFolder.isLocal) loadMoreInFolder(inboxFolder, account,40,false);
            // A second, larger page of 40 continues from the oldest uid stored by the first page.
            if (sentFolder != null && !sentFolder.isLocal) loadMoreInFolder(sentFolder, account,40,false);


            // sync archive & trash folder
            if (archiveFolder != null && !archiveFolder.isLocal) MessageSync.syncFolder(archiveFolder, account,context,false);
            if (trashFolder != null && !trashFolder.isLocal) MessageSync.syncFolder(trashFolder, account,context,false);

            // Runs bodies queued during these loads before the final disconnect.
            runPendingMessageLoads();
            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }
            // Sent mail older than what is now stored still names the owner's important contacts.
            context.startService(new Intent(context, FetchContactIntentService.class)
                    .putExtra(FetchContactIntentService.userEmailExtra, baseAccount.email));
        } catch (Exception messEx) {
            messEx.printStackTrace();
            Crashlytics.logException(messEx);
            Crashlytics.log(baseAccount.provider+":initial load more failed!");
            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }
        }


    }

    @Override
    public final void onFolderFailed(@NonNull
                                               MailTimeFolder folder, @NonNull MailAccountBase account) {

        // The key concatenates "loadMore" and the email with no separator before them.
        postCommand("loadMore"+account.getAccount().email+":"+folder.fullName, new InitialFolderLoadTask(this,folder,account));
    }


    /**
     * Loads older messages below what is stored. It first finds the smallest positive stored uid,
     * then connects with three attempts, and then fetches only when folder.totalMsgCount is larger
     * than the number of stored messages. Otherwise it asks for a new-mail check through
     * FolderCheckRequest.
     */
    void loadMoreInFolder(@NonNull MailTimeFolder folder, @NonNull
    MailAccountBase account,int pageLimit,boolean showAll) {
        if (folder.isLocal) {
            EventBus.getDefault()
                    .post(new FolderCheckRequest(account.getAccount(), folder.fullName));
            return;
        }

        List<MailTimeMessageMeta> messagesInFolder = MailTimeDatabaseHelper.getInstance(context).getMessagesInFolder(folder.fullName, folder.ownerEmail);
        // Long.MAX_VALUE marks that no stored message has a positive uid in this folder.
        long oldestUid = Long.MAX_VALUE;

        for (MailTimeMessageMeta meta : messagesInFolder) {
            if (oldestUid > meta.getFolderUid(folder.fullName) && meta.getFolderUid(folder.fullName) > 0) {
                oldestUid = meta.getFolderUid(folder.fullName);
            }
        }


        try {
            account.refreshImap();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                account.refreshImap();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }

                try {
                    account.refreshImap();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Crashlytics.logException(e);
                    Crashlytics.log("folder load more event"+account.getAccount().provider+":imap engine connecting failed network type:" + MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                    // Connection failure is reported as a load-more start event carrying e2's
                    // text.
                    EventBus.getDefault().post(new FolderLoadMoreStartEvent(account.getAccount(),folder.fullName, e2.toString()));
                    return;
                }

            }
        }

        if (!account.imap.isConnected()) {
            EventBus.getDefault().post(new FolderLoadMoreStartEvent(account.getAccount(),folder.fullName, "connection failed!"));
            return;
        }

        // Here localCount is the folder's total count and remoteCount is the number of stored
        // messages, as named.
        int localCount = folder.totalMsgCount;
        int remoteCount = messagesInFolder.size();
        try {

            // When every message in the folder is stored, there is nothing older to fetch.
            if (localCount > remoteCount) {

                List<MailTimeMessageMeta> remoteMessages = null;
                if(TextUtils.equals(account.getAccount().provider, "qq")){
                    // A total of 200 with 60 stored and pageLimit 40 gives count 140 and positions
                    // 101..140.
                    int count = localCount - remoteCount;
                    int from = Math.max(0, count - pageLimit) + 1;
                    int to = count;

                    remoteMessages = account.listMessages(folder.fullName, from, to,showAll);
                }else {
                    // Takes uids from pageLimit below the oldest stored uid up to that uid, never
                    // below 1. For example, an oldest uid of 300 with pageLimit 40 gives 260..300.
                    // With no stored uid, the newest message's uid is the upper end.
                    if (oldestUid == Long.MAX_VALUE) {
                        oldestUid = account.imap.fetchMessageMeta(localCount, folder.fullName).getFolderUid(folder.fullName);
                    }
                    remoteMessages = account.imap.fetchMessagesByUidRange(folder.fullName, Math.max(1, oldestUid - pageLimit), oldestUid,showAll);

                }


                Map<String, MailTimeMessageMeta> newMessagesForDownload = new HashMap<>();
                for (MailTimeMessageMeta meta : remoteMessages) {
                    // Keyed by message id, so a repeated id keeps the last meta fetched.
                    newMessagesForDownload.put(meta.mMessageId, meta);
                }


                // update the messages that already exist locally
                MessageSync.updateExistingMessages(remoteMessages, newMessagesForDownload, context);


                // save all the new messages to database
                for (MailTimeMessageMeta newMessage : newMessagesForDownload.values()) {
                    MailTimeDatabaseHelper.getInstance(context).saveMessage(newMessage, folder.fullName);
                    MessageSync.saveContacts(newMessage, account.getAccount().email, context);
                }



                MessageSync.assignThreads(newMessagesForDownload, context, account.getAccount().email, folder.fullName);
                // Reports the folder total and the number of messages treated as new.
                EventBus.getDefault().post(new FolderLoadMoreResultEvent(account.getAccount(),folder.fullName, localCount, newMessagesForDownload.size()));


            }else {
                EventBus.getDefault().post(new FolderCheckRequest(account.getAccount(), folder.fullName));
            }

            // Runs on both branches, so queued bodies download even when nothing older was
            // fetched.
            runPendingMessageLoads();
            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.log(account.getAccount().provider+":load more failed!");
            // Carries the exception's message, which may be null.
            EventBus.getDefault().post(new FolderLoadMoreStartEvent(account.getAccount(),folder.fullName, e.getMessage()));
            if (account.imap.isConnected()) {
                account.imap.disconnect();
            }
        }



    }

    final void submitMessageLoad(@NonNull     ExecutorService executor,
                                 @NonNull     MailTimeMessageMeta meta,
                                 Message      message) {
        // Wraps the meta and message with this controller in a MessageBodyTask on the given
        // executor.
        executor.execute(new MessageBodyTask(this,meta,message));
    }


    /**
     * Body downloads handed in by loadMessages wait here until the caller has saved the messages
     * (a body is written into the message's row); runPendingMessageLoads runs them before the
     * connection is closed.
     */
    private final Queue<MessageListLoadTask> pendingLoads = new ConcurrentLinkedQueue<>();

    public final void loadMessages(@NonNull Folder folder, @NonNull List<Message> messages, @NonNull List<MailTimeMessageMeta> meta) {
        // Only queues the work, and nothing downloads until runPendingMessageLoads is called.
        pendingLoads.add(new MessageListLoadTask(this,folder,messages,meta));
    }

    /**
     * Drains pendingLoads in FIFO order on the calling thread. Each load goes to the single-thread
     * executor and get() waits for it, so the caller blocks until all finish. A failing load is
     * printed and the next one still runs, and loads added while draining run too.
     */
    final void runPendingMessageLoads() {
        MessageListLoadTask load;
        while ((load = pendingLoads.poll()) != null) {
            try {
                executor.submit(load).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void loadMessagesBlocking(@NonNull Folder folder, @NonNull
    List<Message> messages, @NonNull List<MailTimeMessageMeta> infos) {

        // A separate pool of four threads per call, so up to four bodies of one batch download at
        // once.
        final ExecutorService executor = Executors.newFixedThreadPool(4, new DownloadThreadFactory(this));
        for (Message message : messages) {
            // Messages and metas are parallel lists paired by index. indexOf returns the first
            // equal element, so the two lists must be in the same order.
            int index = messages.indexOf(message);
            MailTimeMessageMeta in = infos.get(index);

            MailTimeMessageMeta messageInfo = MailTimeDatabaseHelper.getInstance(MailTimeApplication.getInstance().getApplicationContext()).getMessage(in.mMessageId, in.mOwnerEmail);

            // A body is queued when the message is not stored yet or its stored body flag is 0.
            if(messageInfo == null){
                // getInstance returns this same singleton, so the load is submitted through this
                // controller.
                getInstance(MailTimeApplication.getInstance().getApplicationContext()).submitMessageLoad(executor,in,message);
            }else {
                boolean notDownloaded = MailTimeDatabaseHelper.getInstance(MailTimeApplication.getInstance().getApplicationContext()).getMessageBodyLoad(in.mMessageId, in.mOwnerEmail)  == 0;
                if (notDownloaded){
                    getInstance(MailTimeApplication.getInstance().getApplicationContext()).submitMessageLoad(executor,in,message);
                }
            }

        }

        // shutdown accepts no more tasks, and awaitTermination then waits for those already
        // queued.
        executor.shutdown();

        // Wait for all message download jobs to finish before continuing
        try {
            // Long.MAX_VALUE nanoseconds means waiting without a practical limit. An interrupt
            // ends the wait early and the folder is closed anyway.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }


        try {
            if (folder.isOpen()) {
                // close(false) closes the folder without expunging deleted messages.
                folder.close(false);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }


    public final void downloadFile(Context context,@NonNull CompleteMailTimeMessage message,@NonNull  MailTimeFile file,@NonNull ResultCallback2 callback) {
        // The key is built from the file's stored path, so repeat requests for the same file share
        // a key.
        postCommand("downloadFile:"+file.filePath,new AttachmentDownloadTask(this,context,message,file,callback));
    }

    /**
     * Returns the existing path through the callback when the file is already on disk. Otherwise
     * it downloads from the first folder the message is in, using the uid cast to int. On
     * IOException or MessagingException this method only prints the error and makes no callback.
     */
    void downloadFileNow(Context context,@NonNull CompleteMailTimeMessage message,@NonNull  MailTimeFile file,@NonNull ResultCallback2 callback) {
        if (!TextUtils.isEmpty(file.filePath) && new File(file.filePath).exists()) {
            callback.onResult(file.filePath);
            return;
        }

        try {
            // The account is looked up by the message owner's email, not taken from the current
            // account.
            BaseAccount account = MailTimeDatabaseHelper.getInstance(context).getAccountByEmail(message.meta.mOwnerEmail);
            Iterator<String> folderNames = message.meta.getFolderNames().iterator();
            // only the first folder of the message is tried
            if (folderNames.hasNext()) {
                String folderName = folderNames.next();

                MailAccountBase imapAccount = MailUtils.wrapAccount(account);
                // A null wrap of the account ends the method silently, without calling the
                // callback.
                if (imapAccount != null) {
                    getInstance(this.context);
                    downloadAttachment(
                            imapAccount,
                            (int) message.meta.getFolderUid(folderName),
                            file,
                            folderName,
                            file.getLocalFilePath(),
                            new AttachmentProgressListener(this,context, file, message, callback)
                    );
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored message when its body flag is 1. Otherwise it downloads through the
     * meta owner's account, and tries each folder in turn until one
     * returns a message. It returns null when connecting fails three times or when the owner's
     * account is not available.
     */
    public static CompleteMailTimeMessage fetchCompleteMessage(@NonNull MailTimeMessageMeta meta, Context context) {

        CompleteMailTimeMessage message = null;

        // A body flag of 1 means the full message is already stored, so no network access is
        // needed.
        boolean downloaded = MailTimeDatabaseHelper.getInstance(context).getMessageBodyLoad(meta.mMessageId, meta.mOwnerEmail)  == 1;

        if(downloaded){
            message = MailTimeDatabaseHelper.getInstance(context).getCompleteMessage(meta);

        }else {
            // The application service's current account is passed to ownerAccount together with
            // the owner's email; an exception there is treated as no account.
            MailAccountBase currentAccount = MailTimeApplication.getInstance().service.getCurrentAccount();
            MailAccountBase account;
            try {
                account = MailUtils.ownerAccount(currentAccount, meta.mOwnerEmail, context);
            } catch (Exception e) {
                e.printStackTrace();
                account = null;
            }
            if (account != null) {
                try {
                    account.refreshImap();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        account.refreshImap();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }

                        try {
                            account.refreshImap();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Crashlytics.logException(e);
                            Crashlytics.log("download msg body:"+account.getAccount().provider+":imap engine connecting failed network type:" + MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                            // Returns null after the third failed attempt, without trying any
                            // folder.
                            return null;
                        }

                    }
                }


                // Tries the message's folders in the order getFolderNames gives and stops at the
                // first one that yields a message.
                for (String folderName : meta.getFolderNames()) {
                    message = account.imap.fetchCompleteMessageByUid(meta.getFolderUid(folderName), folderName, context);

                    if (message != null) {
                        break;
                    }
                }

                // Only a connection opened for a different account is closed, and the current
                // account's connection stays open.
                if (account != currentAccount) {
                    account.imap.disconnect();
                }


            }

        }

        return message;

    }


    /**
     * Reconnects only when disconnected, with three attempts. If connecting fails it throws an
     * IOException without calling the listener. Once connected, it always disconnects at the end,
     * even when no message is found for the uid.
     */
    public static void downloadAttachment(@NonNull final MailAccountBase imapAccount,
                                          final  int uid,
                                          @NonNull final  MailTimeFile file,
                                          final String folderName,
                                          @NonNull final  String filePath,
                                          final SyncListener listener) throws IOException, MessagingException {
        // A connection that is already open is reused without a refresh.
        if (!imapAccount.imap.isConnected()) {

            try {
                imapAccount.refreshImap();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {
                    imapAccount.refreshImap();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }

                    try {
                        imapAccount.refreshImap();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Crashlytics.logException(e);
                        Crashlytics.log("download file:"+imapAccount.getAccount().provider+":imap engine connecting failed network type:" + MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                        // The last failure is wrapped in an IOException for the caller.
                        throw new IOException(e2);
                    }

                }
            }

        }

        try {
            Message message = imapAccount.imap.getMessageByUid(uid, folderName);
            if (message != null) {
                // The listener passed in is handed to saveAttachment, which writes to filePath.
                CompleteMailTimeMessage.saveAttachment(message, file, filePath, listener);
            }
        } finally {
            // In a finally block, so the connection closes even when saveAttachment throws or no
            // message matches the uid.
            imapAccount.imap.disconnect();
        }

    }


}
