/*
 * Loads one conversation from the local database in the background and reports it in stages to a
 * ConversationLoadListener. It looks up the thread, hands over the message metadata at once, then
 * fetches each full message from the last index down to the first, filling in missing sender
 * avatars from matching local accounts and replacing entries in a shared display list as it goes.
 * The first three callbacks run on the worker thread, so listeners must move UI work to the main
 * thread themselves; onLoadFinished runs from onPostExecute. The activity's isFinishing is checked
 * before the first two callbacks and the last one.
 */
package com.pelmezo.android.litecloud.ui.loader;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

import java.util.ArrayList;
import java.util.List;

public final class LoadConversationTask extends AsyncTask<Object, Object, AccountMessages> {
    /**
     * Together with ownerEmail it selects the thread in getThread; threadId alone selects the
     * thread's messages.
     */
    long threadId;

    String ownerEmail;

    String folderName;

    /**
     * Serves as the Context for the database and controller, and its isFinishing state suppresses
     * callbacks.
     */
    Activity activity;

    ConversationLoadListener listener;

    @Override
    @Nullable
    protected final AccountMessages doInBackground(Object[] contacts) {
        ConversationThread thread = MailTimeDatabaseHelper.getInstance(activity).getThread(threadId, ownerEmail);
        // Filled with add(0, …) while the loop runs backwards, so it ends in metadata order: for
        // [a, b, c] the loop handles c, b, a and the list becomes [a, b, c]. Messages whose fetch
        // returns null are left out.
        List<CompleteMailTimeMessage> localMessages = new ArrayList();

        AccountMessages result;
        // A missing thread gives a null result, which onPostExecute still passes on to
        // onLoadFinished.
        if (thread == null) {
            result = null;
        } else {
            if (!activity.isFinishing()) {
                listener.onConversationLoaded(thread);
            }

            List messagesMeta = MailTimeDatabaseHelper.getInstance(activity).getMessagesInThread(threadId);

            List display = new ArrayList();
            // If the activity is already finishing, display stays empty, so no slot is replaced
            // below, though onMessageAdded still receives the empty list.
            if (!activity.isFinishing()) {
                display.addAll(messagesMeta);
                listener.onMessagesLoaded(display);
            }

            if (messagesMeta.size() > 0) {
                for (int messagesMetaInt = messagesMeta.size() - 1; messagesMetaInt >= 0; messagesMetaInt--) {
                    CompleteMailTimeMessage modifiedMessage = MessagingController.getInstance(activity).fetchCompleteMessage((MailTimeMessageMeta) messagesMeta.get(messagesMetaInt), activity);
                    if (modifiedMessage != null) {
                        // Only a sender without an avatar is looked up; the account's fields are
                        // copied only when its avatar is non-empty, so hasAvatar always becomes
                        // true here.
                        if (modifiedMessage.meta != null && modifiedMessage.meta.getSenderContact() != null && !modifiedMessage.meta.getSenderContact().hasAvatar) {
                            BaseAccount senderAccount = MailTimeDatabaseHelper.getInstance(activity).getAccountByEmail(modifiedMessage.meta.getSenderContact().mEmail);
                            if (senderAccount != null && !TextUtils.isEmpty(senderAccount.avatar)) {
                                modifiedMessage.meta.getSenderContact().avatarUri = senderAccount.avatar;
                                modifiedMessage.meta.getSenderContact().hasAvatar = !TextUtils.isEmpty(senderAccount.avatar);
                                modifiedMessage.meta.getSenderContact().mDefaultBackgroundId = senderAccount.defaultAvatarId;
                            }
                        }

                        localMessages.add(0, modifiedMessage);
                        // The same list instance goes to every onMessageAdded call, so the
                        // listener sees metadata entries turn into full messages one slot at a
                        // time.
                        if (display.size() > messagesMetaInt) {
                            display.set(messagesMetaInt, modifiedMessage);
                        }

                        listener.onMessageAdded(display);
                    }
                }
            }

            result = new AccountMessages(thread, localMessages);
        }

        return result;
    }

    @Override
    protected final void onPostExecute(AccountMessages result) {
        super.onPostExecute(result);
        // No callback once the task is cancelled or the activity is finishing.
        if (!this.isCancelled() && !this.activity.isFinishing()) {
            this.listener.onLoadFinished(result);
        }

    }

    public LoadConversationTask(long threadId, String ownerEmail, String folderName, Activity activity, ConversationLoadListener listener) {
        super();
        this.threadId = threadId;
        this.ownerEmail = ownerEmail;
        this.folderName = folderName;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Performs a staged load on the calling thread, reporting to the listener along the way, and
     * returns the thread with its fetched messages, or null when there is no thread.
     */
    @Nullable
    private AccountMessages loadConversation() {
        ConversationThread thread = MailTimeDatabaseHelper.getInstance(activity).getThread(threadId, ownerEmail);

        List<CompleteMailTimeMessage> localMessages = new ArrayList();
        AccountMessages result;

        if (thread == null) {
            result = null;
        } else {
            if (!activity.isFinishing() ) {
                listener.onConversationLoaded(thread);
            }

            List<MailTimeMessageMeta> messagesMeta = MailTimeDatabaseHelper.getInstance(activity).getMessagesInThread(threadId);

            List<Object> display = new ArrayList();
            if (!activity.isFinishing() ) {
                display.addAll(messagesMeta);
                listener.onMessagesLoaded(display);
            }

            if (messagesMeta.size() > 0) {
                for (int messagesMetaInt = messagesMeta.size() - 1; messagesMetaInt >= 0; messagesMetaInt--) {
                    CompleteMailTimeMessage modifiedMessage = MessagingController.getInstance(activity).fetchCompleteMessage(messagesMeta.get(messagesMetaInt), activity);
                    if (modifiedMessage != null) {
                        if (modifiedMessage.meta != null && modifiedMessage.meta.getSenderContact() != null && !modifiedMessage.meta.getSenderContact().hasAvatar) {
                            BaseAccount senderAccount = MailTimeDatabaseHelper.getInstance(activity).getAccountByEmail(modifiedMessage.meta.getSenderContact().mEmail);
                            if (senderAccount != null && !TextUtils.isEmpty(senderAccount.avatar)) {
                                modifiedMessage.meta.getSenderContact().avatarUri = senderAccount.avatar;
                                modifiedMessage.meta.getSenderContact().hasAvatar = !TextUtils.isEmpty(senderAccount.avatar);
                                modifiedMessage.meta.getSenderContact().mDefaultBackgroundId = senderAccount.defaultAvatarId;
                            }
                        }

                        localMessages.add(0, modifiedMessage);

                        if (display.size() > messagesMetaInt + 1) {
                            display.set(messagesMetaInt, modifiedMessage);
                        }

                        listener.onMessageAdded(display);
                    }
                }
            }

            result = new AccountMessages(thread, localMessages);
        }

        return result;
    }

    /**
     * Applies the same cancellation and isFinishing check as onPostExecute before handing the
     * result to onLoadFinished.
     */
    private void notifyResult(AccountMessages result) {
        super.onPostExecute(result);
        if (!this.isCancelled() && !this.activity.isFinishing()) {
            this.listener.onLoadFinished(result);
        }

    }
}
