/*
 * Pulls the newest messages of one mail folder into the local database and groups them into
 * conversation threads. syncFolder lists up to the last ten messages; updateExistingMessages then
 * strips already-stored ones from the received map while refreshing their seen flag and folder
 * UIDs. Only the remaining new messages are saved, have their contacts recorded by saveContacts,
 * and are threaded by assignThreads, which matches on subject plus shared contacts through
 * findThread. assignThreadsByReference instead groups by the message ids quoted in each message's
 * references. Persistent state is read and written through the database helper singleton, and
 * threading runs after saving because it writes thread ids onto stored rows and reads them back.
 */
package com.pelmezo.android.litecloud.loader;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;

public final class MessageSync {

    /**
     * A thread that already holds this many messages is never joined by findThread, so a matching
     * message opens a new thread instead.
     */
    public static final int maxThreadMessages = 1000;

    /**
     * Creates new contacts, or increases importance of existing ones
     */
    public static void saveContacts(
            @NonNull MailTimeMessageMeta meta, String ownerEmail, Context context
    ) throws UnsupportedEncodingException {
        List<MailTimeContact> mFromList = meta.mEnvelopeContacts.mFromList;

        // Sender, To, Cc and Bcc contacts are handled alike, so a person appearing in several
        // fields is visited once per appearance.
        List<MailTimeContact> _contactList = new ArrayList<MailTimeContact>();
        _contactList.addAll(mFromList);
        _contactList.addAll(meta.mEnvelopeContacts.mToList);
        _contactList.addAll(meta.mEnvelopeContacts.mCcList);
        _contactList.addAll(meta.mEnvelopeContacts.mBccList);

        for (MailTimeContact _contact : _contactList) {
            // The stored contact is looked up per owner, so the same address under two accounts is
            // tracked separately.
            MailTimeContact _c = MailTimeDatabaseHelper.getInstance(context).getContact(_contact.mEmail, ownerEmail);
            MailTimeContact __contact = null;
            // The test depends only on the message, not on the contact, so every contact of a
            // message gets the same importance: 1 when the account owner is the first sender, 0
            // otherwise. For example, a message the owner sends to three people marks all four
            // addresses, the owner included, as important.
            if (mFromList.size() != 0 && TextUtils.equals(mFromList.get(0).mEmail, ownerEmail)) {
                __contact = new MailTimeContact(
                        _contact.mName,
                        _contact.mEmail,
                        _contact.ownerEmail,
                        _contact.isFavorite,
                        _contact.isRecent,
                        1,
                        _contact.mDefaultBackgroundId,
                        _contact.hasAvatar,
                        _contact.avatarUri
                );
            }
            else {
                __contact = new MailTimeContact(
                        _contact.mName,
                        _contact.mEmail,
                        _contact.ownerEmail,
                        _contact.isFavorite,
                        _contact.isRecent,
                        0,
                        _contact.mDefaultBackgroundId,
                        _contact.hasAvatar,
                        _contact.avatarUri
                );
            }
            // An unknown address is stored as a new contact carrying the importance computed
            // above.
            if (_c == null) {
                MailTimeDatabaseHelper.getInstance(context).saveContact(__contact);
            }
            else {
                // A stored flag is only written while it is 0, so a contact once marked important
                // is never lowered here; writing 0 over 0 leaves it unchanged.
                if (_c.isImportant == 0)
                    MailTimeDatabaseHelper.getInstance(context).setContactImportant(__contact.mEmail, __contact.isImportant);
            }
        }
    }

    public static void assignThreads(
            @NonNull Map<String, MailTimeMessageMeta> messagesToSync, Context context,
            String currentAccountName, String fullName
    ) {
        // Collects every thread touched by this batch, found or newly created, so their chat state
        // can be recomputed once in the second loop.
        Set<ConversationThread> threadedMessageSet = new HashSet<ConversationThread>();
        for (MailTimeMessageMeta messageMeta : messagesToSync.values()) {
            ConversationThread thread;
            // A null result from findThread means no suitable thread exists, so the message starts
            // a thread of its own.
            if ((thread = findThread(context, messageMeta)) != null) {
                // The copy advances the thread's date and last message id to this message and
                // raises its count by one, e.g. a thread of 3 messages becomes 4.
                thread = new ConversationThread(
                        thread.id,
                        thread.subject,
                        thread.email,
                        messageMeta.mReceiveDate,
                        thread.messageCount + 1,
                        messageMeta.mMessageId,
                        false
                );
                threadedMessageSet.add(thread);
                messageMeta.mThreadId = thread.id;
                // The in-memory meta and the stored row both get the thread id, so later lookups
                // by thread see this message.
                MailTimeDatabaseHelper.getInstance(context).setMessageThreadId(messageMeta, thread.id);
                MailTimeDatabaseHelper.getInstance(context).updateThread(thread);
            } else {
                // A new thread takes its subject, date and message id from this message.
                ConversationThread newThread = MailTimeDatabaseHelper.getInstance(context).saveThread(
                        currentAccountName,
                        messageMeta.mSubject,
                        messageMeta.mReceiveDate,
                        fullName,
                        messageMeta.mMessageId,
                        0
                );
                threadedMessageSet.add(newThread);
                messageMeta.mThreadId = newThread.id;
                MailTimeDatabaseHelper.getInstance(context).setMessageThreadId(messageMeta, newThread.id);
            }
        }
        // Refresh the chat state of every thread touched above
        for (ConversationThread thread : threadedMessageSet) {
            // This read relies on the thread ids written in the first loop, so the newly assigned
            // messages count toward the chat decision.
            List<MailTimeMessageMeta> messages = MailTimeDatabaseHelper.getInstance(context).getMessagesInThread(thread.id);
            List<MailTimeFolder> folderList = MailTimeDatabaseHelper.getInstance(context).getThreadFolders(thread.id);
            MailTimeDatabaseHelper.getInstance(context).setThreadChat(
                    thread.id, thread.email,
                    ConversationThread.hasImportantContact(
                            messages, folderList,
                            currentAccountName
                    )
            );
        }
    }

    /**
     * Finds a thread with the same subject whose messages share at least two contacts with the given one,
     * or that continue a self-addressed conversation, as long as the thread is not full.
     */
    private static ConversationThread findThread(Context context, @NonNull MailTimeMessageMeta messageMeta) {
        // Candidates are limited to threads of the same owner with this exact subject; a renamed
        // subject never joins an older thread here.
        List<ConversationThread> threads = MailTimeDatabaseHelper.getInstance(context).getThreadsBySubject(messageMeta.mSubject, messageMeta.mOwnerEmail);
        // The full contact set of the new message is compared against each stored message of a
        // candidate thread.
        Set<MailTimeContact> senderContacts = messageMeta.mEnvelopeContacts.getAllContacts();
        threadLoop:
        for (ConversationThread thread : threads) {
            List<MailTimeMessageMeta> comparedMessages = MailTimeDatabaseHelper.getInstance(context).getMessagesInThread(thread.id);
            for (MailTimeMessageMeta comparedMessage : comparedMessages) {
                // Two shared addresses suffice, e.g. A writing to B and a stored B writing to A
                // and C share A and B.
                if (MailUtils.countCommonContacts(comparedMessage.mEnvelopeContacts.getAllContacts(), senderContacts) >= 2) {
                    // A full thread is skipped as a whole through the labelled continue, without
                    // checking its remaining messages.
                    if (comparedMessages.size() < maxThreadMessages) return thread;
                    continue threadLoop;
                }
                // The self-addressed rule only applies when the new message has exactly one
                // recipient and at least one sender.
                if (messageMeta.mEnvelopeContacts.mToList != null
                        && messageMeta.mEnvelopeContacts.mFromList != null
                        && messageMeta.mEnvelopeContacts.mToList.size() == 1
                        && messageMeta.mEnvelopeContacts.mFromList.size() > 0
                ) {
                    // Matches when the new message's sole recipient is its own first sender and
                    // the stored message's first sender and first recipient are both that same
                    // address.
                    if (comparedMessage.mEnvelopeContacts.mToList.size() > 0 &&
                                comparedMessage.mEnvelopeContacts.mFromList.size() > 0 &&
                                TextUtils.equals(messageMeta.mEnvelopeContacts.mToList.get(0).mEmail, messageMeta.mEnvelopeContacts.mFromList.get(0).mEmail) &&
                                TextUtils.equals(messageMeta.mEnvelopeContacts.mToList.get(0).mEmail, comparedMessage.mEnvelopeContacts.mFromList.get(0).mEmail) &&
                                TextUtils.equals(messageMeta.mEnvelopeContacts.mFromList.get(0).mEmail, comparedMessage.mEnvelopeContacts.mToList.get(0).mEmail)
                    ) {
                        if (comparedMessages.size() < maxThreadMessages) return thread;
                        continue threadLoop;
                    }
                }
            }
        }
        // Reached when no candidate has a match below the size limit; the caller then creates a
        // thread.
        return null;
    }

    private static void assignThreadsByReference(
            @NonNull Map<String, MailTimeMessageMeta> messagesToSync, Context context,
            String currentAccountName, String fullName
    ) {
        // Starts with every message; the first pass removes those it threads, so the second pass
        // sees only the rest.
        Set<MailTimeMessageMeta> infrequentMessages = new HashSet<MailTimeMessageMeta>();

        Map<Long, ConversationThread> threads = new HashMap<Long, ConversationThread>();
        infrequentMessages.addAll(messagesToSync.values());
        Iterator<MailTimeMessageMeta> iterator = infrequentMessages.iterator();
        while (iterator.hasNext()) {
            MailTimeMessageMeta messageMeta = iterator.next();
            // The stored copy is needed to learn whether the message already has a thread; -1
            // marks one without.
            MailTimeMessageMeta localMessage = MailTimeDatabaseHelper.getInstance(context).getMessage(messageMeta.mMessageId, messageMeta.mOwnerEmail);
            // A message with no references whose stored copy is unthreaded gets a fresh thread of
            // its own.
            if (TextUtils.isEmpty(messageMeta.mReference)
                    && localMessage != null
                    && localMessage.mThreadId == -1
            ) {
                ConversationThread newThread = MailTimeDatabaseHelper.getInstance(context).saveThread(
                        currentAccountName,
                        messageMeta.mSubject,
                        messageMeta.mReceiveDate,
                        fullName,
                        messageMeta.mMessageId,
                        0
                );
                messageMeta.mThreadId = newThread.id;
                MailTimeDatabaseHelper.getInstance(context).setMessageThreadId(messageMeta, newThread.id);
                iterator.remove();
                threads.put(newThread.id, newThread);
            }
        }

        // Each text matched by this angle-bracket pattern is used as a message id key for a local
        // lookup.
        Pattern idPattern = Pattern.compile("<.*>");
        for (MailTimeMessageMeta messageMeta : infrequentMessages) {
            if (!TextUtils.isEmpty(messageMeta.mReference)) {
                List<String> referenceIds = new ArrayList<String>();
                Matcher matcher = idPattern.matcher(messageMeta.mReference);
                while (matcher.find()) referenceIds.add(matcher.group());
                List<MailTimeMessageMeta> referencedMessages = new ArrayList<MailTimeMessageMeta>();
                // Counts how many of the referenced local messages sit in each thread id,
                // including -1 for unthreaded ones.
                Map<Long, Integer> frequency = new HashMap<Long, Integer>();
                for (String string : referenceIds) {
                    // References are looked up under the current account name rather than the
                    // message's owner field.
                    MailTimeMessageMeta localMessage = MailTimeDatabaseHelper.getInstance(context).getMessage(string, currentAccountName);
                    if (localMessage != null) {
                        referencedMessages.add(localMessage);
                        if (!frequency.containsKey(localMessage.mThreadId)) {
                            frequency.put(localMessage.mThreadId, 1);
                        } else {
                            int current = frequency.get(localMessage.mThreadId);
                            frequency.put(localMessage.mThreadId, current + 1);
                        }
                    }
                }
                long mostReferencedThreadId = -1;
                int count = -1;
                // Picks the thread id with the highest count, ignoring -1; e.g. two references in
                // thread 7 and one in thread 9 choose 7. Because the comparison is strict, a tie
                // keeps whichever id the map yields first.
                for (Long id : frequency.keySet()) {
                    if (count < frequency.get(id) && id != -1) {
                        count = frequency.get(id);
                        mostReferencedThreadId = id;
                    }
                }

                ConversationThread newThread;
                // A chosen thread is extended with this message; otherwise a new thread is created
                // from it.
                if (mostReferencedThreadId != -1) {
                    ConversationThread oldThread = MailTimeDatabaseHelper.getInstance(context).getThread(mostReferencedThreadId, currentAccountName);
                    newThread = new ConversationThread(
                            oldThread.id,
                            oldThread.subject,
                            oldThread.email,
                            messageMeta.mReceiveDate,
                            oldThread.messageCount + 1,
                            messageMeta.mMessageId,
                            false
                    );
                    // Only the in-memory meta is updated here; the stored row is written after the
                    // referenced messages are moved.
                    messageMeta.mThreadId = mostReferencedThreadId;
                    threads.put(newThread.id, newThread);
                    MailTimeDatabaseHelper.getInstance(context).updateThread(newThread);
                }
                else {
                    newThread = MailTimeDatabaseHelper.getInstance(context).saveThread(
                            currentAccountName,
                            messageMeta.mSubject,
                            messageMeta.mReceiveDate,
                            fullName,
                            messageMeta.mMessageId,
                            0
                    );
                    mostReferencedThreadId = newThread.id;
                    messageMeta.mThreadId = mostReferencedThreadId;
                    threads.put(newThread.id, newThread);
                }
                // Every referenced local message, whatever thread it was in, is moved into the
                // chosen thread so the whole chain ends up together.
                for (MailTimeMessageMeta referencedMessage : referencedMessages) {
                    referencedMessage.mThreadId = mostReferencedThreadId;
                    MailTimeDatabaseHelper.getInstance(context).setMessageThreadId(referencedMessage, referencedMessage.mThreadId);
                }
                MailTimeDatabaseHelper.getInstance(context).setMessageThreadId(messageMeta, messageMeta.mThreadId);
            }
        }

        // Refresh the chat state of every thread touched above
        for (ConversationThread thread : threads.values()) {
            // Runs after all ids are written, so the chat flag reflects the final membership of
            // each touched thread.
            List<MailTimeMessageMeta> messages = MailTimeDatabaseHelper.getInstance(context).getMessagesInThread(thread.id);
            List<MailTimeFolder> folderList = MailTimeDatabaseHelper.getInstance(context).getThreadFolders(thread.id);
            MailTimeDatabaseHelper.getInstance(context).setThreadChat(
                    thread.id, thread.email,
                    ConversationThread.hasImportantContact(
                            messages, folderList,
                            currentAccountName
                    )
            );
        }
    }

    public static void updateExistingMessages(
            @NonNull List<MailTimeMessageMeta> incomingMessages,
            @NonNull Map<String, MailTimeMessageMeta> receivedMessageMap,
            Context context
    ) {
        // Messages without a stored copy are left untouched here and stay in the map for the
        // caller to save.
        for (MailTimeMessageMeta incomingMessage : incomingMessages) {
            MailTimeMessageMeta localMessage = MailTimeDatabaseHelper.getInstance(context).getMessage(incomingMessage.mMessageId, incomingMessage.mOwnerEmail);
            if (localMessage != null) {
                //We already have this message
                receivedMessageMap.remove(incomingMessage.mMessageId);
                // An update happens only when the seen flag or the encoded folder UIDs differ,
                // compared without regard to case.
                if (localMessage.isSeen != incomingMessage.isSeen || !localMessage.encodeFolderUids().equalsIgnoreCase(incomingMessage.encodeFolderUids())) {
                    MailTimeDatabaseHelper.getInstance(context).setMessageSeen(incomingMessage, incomingMessage.isSeen);
                    // Merges folder UIDs with local entries winning on the same folder: local
                    // {INBOX:5} and incoming {INBOX:6, Archive:2} give {INBOX:5, Archive:2}.
                    Map<String, Long> folderUids = new HashMap<String, Long>();
                    for (String key : localMessage.mFolderUIDMap.keySet()) {
                        if (!folderUids.containsKey(key))
                            folderUids.put(key, localMessage.mFolderUIDMap.get(key));
                    }
                    for (String key : incomingMessage.mFolderUIDMap.keySet()) {
                        if (!folderUids.containsKey(key))
                            folderUids.put(key, incomingMessage.mFolderUIDMap.get(key));
                    }
                    MailTimeDatabaseHelper.getInstance(context).setMessageFolderUids(incomingMessage, folderUids);
                    Log.d(MailTimeApplication.logTag, "Update:" + incomingMessage.mMessageId);
                } else {
                    Log.d(MailTimeApplication.logTag, "No action: " + incomingMessage.mMessageId);
                }
            }
        }
    }

    @NonNull
    public static HashMap<String,MailTimeMessageMeta> syncFolder(
            @NonNull MailTimeFolder folder,
            @NonNull MailAccountBase mailAccountBase, Context context, boolean doHeavyLifting
    ) throws UnsupportedEncodingException, MessagingException, RemoteException, OperationApplicationException {
        List<MailTimeMessageMeta> messages = new ArrayList<>();
        // The folder's total message count is both the upper bound and the emptiness test.
        int rangeMax = folder.totalMsgCount;
        HashMap<String,MailTimeMessageMeta> receivedMessageMap;
        // An empty folder skips the server call and returns an empty map.
        if (rangeMax > 0) {
            // Positions are 1-based and cover at most the last ten: 25 messages give 16 through
            // 25, while 4 give 1 through 4.
            int rangeMin = Math.max(0, rangeMax - 10) + 1;
            if (MailTimeApplication.debug)
                Log.d(MailTimeApplication.logTag, "SYNC: About to get messages " + rangeMin + " through " + rangeMax + " for folder " + folder.fullName);
            try {
                messages = mailAccountBase.listMessages(
                        folder.fullName, rangeMin, rangeMax,
                        doHeavyLifting
                );
            } catch (InterruptedException e) {
                // On interruption the interrupt flag is restored and the sync fails.
                Thread.currentThread().interrupt();
                throw new MessagingException("Interrupted while listing messages", e);
            }
            // Keyed by message id, so two listed messages with the same id keep only the later
            // one.
            receivedMessageMap = new HashMap<String, MailTimeMessageMeta>();
            for (MailTimeMessageMeta message : messages) {
                receivedMessageMap.put(message.mMessageId, message);
            }
            // Must run before saving so already-stored messages are dropped from the map and not
            // saved again.
            updateExistingMessages(messages, receivedMessageMap, context);
            for (MailTimeMessageMeta mailTimeMessageMeta : receivedMessageMap.values()) {
                // Each new message is stored under this folder before its contacts are recorded
                // against the account's address.
                MailTimeDatabaseHelper.getInstance(context).saveMessage(mailTimeMessageMeta, folder.fullName);
                saveContacts(mailTimeMessageMeta, mailAccountBase.getAccount().email, context);
            }
            // Threading comes after saving because it writes thread ids onto the stored rows; the
            // folder name is passed as the fullName argument.
            assignThreads(
                    receivedMessageMap, context,
                    mailAccountBase.getAccount().email, folder.fullName
            );
            // The result holds only messages new to the database, each now carrying its thread id.
            return receivedMessageMap;
        }
        return new HashMap<String, MailTimeMessageMeta>();
    }
}
