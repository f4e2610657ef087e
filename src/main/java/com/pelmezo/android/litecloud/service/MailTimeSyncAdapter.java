/*
 * Sync adapter that looks up the stored account by email and connects to its mail server over
 * IMAP. It reconciles the stored folder rows for that email with the server's folder list in one
 * provider batch, then caches the server folders on the account, keyed by full name. On Wi-Fi
 * only, it then queues a full sync of the inbox folder on the messaging controller. Failures are
 * mapped onto SyncResult fields so the sync framework sees what kind of error occurred.
 */
package com.pelmezo.android.litecloud.service;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.loader.FolderLoadTask;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.provider.MailTimeProvider;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

public class MailTimeSyncAdapter extends AbstractThreadedSyncAdapter {
    public static final String TAG = "SyncAdapter";
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;

    /**
     * syncFolders reads these by index (0 id, 1 full_name, 2 total, 3 new, 4 unread, 5 local),
     * so reordering them means changing those indexes too.
     */
    private static final String[] FOLDER_COLUMNS = {
            "id",
            "full_name",
            "total_msg_count",
            "new_msg_count",
            "unread_msg_count",
            "is_local"
    };

    /**
     * Resolver taken from the constructor's context; syncFolders uses it for the batch apply and
     * the change notification.
     */
    private final ContentResolver resolver;

    public MailTimeSyncAdapter(@NonNull Context context) {
        // With autoInitialize true, the framework marks the account syncable itself when its
        // syncable state is still unknown.
        super(context, true);
        resolver = context.getContentResolver();
    }

    /**
     * This constructor takes allowParallelSyncs, which exists from Honeycomb on; being private, it
     * can only be called from inside this class.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private MailTimeSyncAdapter(@NonNull Context context, boolean autoInitialize,
                                boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        resolver = context.getContentResolver();
    }

    @Override public void onPerformSync(@NonNull Account account, Bundle extras, String authority,
                                        final ContentProviderClient provider, @NonNull SyncResult syncResult) {
        new StringBuilder("Beginning network synchronization for account ").append(account.name).append("at time:").append(System.currentTimeMillis());
        // When offline, the method returns before any error is recorded in syncResult.
        if (!MailUtils.isNetworkConnected(getContext())) {
            return;
        }
        // The system account's name is used as the email key for the stored account, so an empty
        // name ends the sync.
        if (TextUtils.isEmpty(account.name)) return;
        final BaseAccount currentAccount = MailTimeDatabaseHelper
                .getInstance(getContext())
                .getAccountByEmail(account.name);
        try {
            final MailAccountBase accountBase = MailUtils.wrapAccount(currentAccount);
            // A null wrapper ends the sync without recording an error.
            if (accountBase == null) return;
            // The IMAP connection must be open before syncFolders lists the server's folders.
            accountBase.imap.connect();
            final List<MailTimeFolder> folders =
                    syncFolders(accountBase, account.name, syncResult);
            final Map<String, MailTimeFolder> foldersMap = new HashMap<>();

            for (MailTimeFolder folder : folders) {
                foldersMap.put(folder.fullName, folder);
            }

            // The cached folder map is replaced as a whole, so folders the server no longer lists
            // drop out of it.
            accountBase.getAccount().folders = foldersMap;


            // Folder metadata syncs on any network, but the inbox message sync below is only
            // queued on Wi-Fi.
            if (!MailUtils.isWifiConnected(getContext())) return;
            final MailTimeFolder folder =
                    accountBase.getAccount().getInboxFolder();

            if (folder == null) return;
            final MessagingController
                    controller = MessagingController.getInstance(getContext());
            // The command key joins the email and the folder's full name; for example, email E and
            // folder INBOX give "sync entire folder:E:INBOX". The FolderLoadTask does the actual
            // work on the controller.
            controller.postCommand("sync entire folder:" + accountBase.getAccount().email + ":" + folder.fullName, new FolderLoadTask(controller, folder, accountBase));

        } catch (MessagingException e) {
            e.printStackTrace();
            // Mail server errors are counted as parse exceptions, which SyncResult counts as a
            // hard error.
            syncResult.stats.numParseExceptions++;
        } catch (RemoteException e) {
            e.printStackTrace();
            // RemoteException and OperationApplicationException come from the provider batch and
            // set databaseError, also a hard error.
            syncResult.databaseError = true;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            syncResult.databaseError = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is counted as an I/O exception, which SyncResult treats as a soft
            // error.
            syncResult.stats.numIoExceptions++;
        }
    }

    // Reconciles the locally stored folders of the account with the folder list from the server.
    private List<MailTimeFolder> syncFolders(
            @NonNull final MailAccountBase baseAccount, String email, @NonNull SyncResult syncResult)
            throws
            MessagingException, RemoteException, OperationApplicationException {
        final List<MailTimeFolder> folders = baseAccount.imap.listFolders();
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Server folders are indexed by full name, and each stored row that matches is removed
        // from this map. Whatever remains after the cursor loop is a server folder with no stored
        // row, and it is inserted below.
        final HashMap<String, MailTimeFolder> map = new HashMap<>();
        for (MailTimeFolder f : folders) {
            map.put(f.fullName, f);
        }
        // Only rows owned by this account's email are read, so other accounts' folders are never
        // updated or deleted here.
        final Cursor cursor =
                getContext().getContentResolver().query(MailTimeProvider.FOLDERS_URI, FOLDER_COLUMNS,
                        "folder_owner_email = ?",
                        new String[]{email}, null);
        assert cursor != null;
        while (cursor.moveToNext()) {
            // numEntries counts every stored row read, whether it matched, changed or was deleted.
            syncResult.stats.numEntries++;
            final int id = cursor.getInt(0);
            final String fullName = cursor.getString(1);
            final int totalCount = cursor.getInt(2);
            final int newCount = cursor.getInt(3);
            final int unreadCount = cursor.getInt(4);
            final MailTimeFolder folder = map.get(fullName);

            if (folder != null) {
                map.remove(fullName);
                final Uri uri = MailTimeProvider.FOLDERS_URI.buildUpon().appendPath(Integer.toString(id)).build();
                // The name test always passes because the folder was found by that name, so only
                // the three counts decide. For example, stored unread 3 against server unread 5
                // schedules one update that writes all four columns.
                if (TextUtils.equals(fullName, folder.fullName)
                        && folder.newMsgCount == newCount
                        &&
                        folder.totalMsgCount == totalCount
                        &&
                        folder.unreadMsgCount == unreadCount) {
                    new StringBuilder("No action: ").append(uri);
                } else {
                    new StringBuilder("Scheduling update: ").append(uri);

                   operations.add(ContentProviderOperation
                            .newUpdate(uri)
                            .withValue("full_name", folder.fullName)
                            .withValue("new_msg_count", folder.newMsgCount)
                            .withValue("total_msg_count", folder.totalMsgCount)
                            .withValue("unread_msg_count", folder.unreadMsgCount)
                            .build());
                    syncResult.stats.numUpdates++;
                }

            } else if (cursor.getInt(5) == 0) {
                // A stored folder the server no longer lists is deleted by its row id; the app's
                // local folders (MAILTIME and the first sync's placeholders) stay.
                final Uri uri = MailTimeProvider.FOLDERS_URI.buildUpon().appendPath(Integer.toString(id)).build();
                new StringBuilder("Scheduling delete: ").append(uri);
                operations.add(ContentProviderOperation.newDelete(uri).build());
                syncResult.stats.numDeletes++;
            }
        }

        // The cursor is closed before the batch runs, so the query no longer holds it open while
        // the rows change.
        cursor.close();

        // Each insert carries the folder's owner email and local flag, and its attributes are
        // joined with commas, e.g. ["A","B"] gives "A,B".
        for (MailTimeFolder folder : map.values()) {
            new StringBuilder("Scheduling insert: name=").append(folder.fullName);
            operations.add(ContentProviderOperation.newInsert(MailTimeProvider.FOLDERS_URI)
                    .withValue("name", folder.name)
                    .withValue("full_name", folder.fullName)
                    .withValue("total_msg_count", folder.totalMsgCount)
                    .withValue("unread_msg_count", folder.unreadMsgCount)
                    .withValue("new_msg_count", folder.newMsgCount)
                    .withValue("parent_full_name", folder.parentFullName)
                    .withValue("folder_owner_email",
                            folder.ownerEmail)
                    .withValue("is_local", folder.isLocal ? 1 : 0)
                    .withValue("attributes", TextUtils.join(",", folder.attributes))
                    .build());
            syncResult.stats.numInserts++;
        }

        // All updates, deletes and inserts are applied in one batch; a failure propagates to
        // onPerformSync as RemoteException or OperationApplicationException.
        resolver.applyBatch("com.pelmezo.android.litecloud.provider", operations);
        // Passing false for syncToNetwork keeps this local change from requesting another sync.
        resolver.notifyChange(
                MailTimeProvider.FOLDERS_URI, // URI where data was modified
                null,                           // No local observer
                false);
        // Returns the server's list, not the stored rows, and onPerformSync builds the account's
        // folder map from it.
        return folders;
    }


}
