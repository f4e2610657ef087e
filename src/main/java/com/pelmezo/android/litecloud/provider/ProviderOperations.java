/*
 * Builds ContentProviderOperation objects aimed at MailTimeProvider's URIs for batching: one
 * updates a stored message's folder-uid and reference-header columns, the other inserts a folder
 * row from a MailTimeFolder.
 */
package com.pelmezo.android.litecloud.provider;

import android.content.ContentProviderOperation;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

public final class ProviderOperations {

    /**
     * The id is appended to the messages URI, so the provider's MESSAGE_ID path matches it against
     * message_uid_folder, not a row id; id 12 targets rows whose message_uid_folder = 12.
     */
    private static ContentProviderOperation messageMetaUpdateOperation(int id,
                                                                       @NonNull MailTimeMessageMeta messageMeta) {
        return ContentProviderOperation
                .newUpdate(MailTimeProvider.MESSAGES_URI
                        .buildUpon()
                        .appendPath(Integer.toString(id))
                        .build()
                )
                .withValue("message_uid_folder", messageMeta.encodeFolderUids())
                .withValue("message_reference_header", messageMeta.mReference)
                .build();
    }

    private static ContentProviderOperation folderInsertOperation(
            @NonNull MailTimeFolder folder
    ) {
        // Targets the folders collection URI, the only folder URI that inserts; the provider then
        // notifies the new row's URI and throws SQLException if the insert fails.
        return ContentProviderOperation.newInsert(MailTimeProvider.FOLDERS_URI)
                .withValue("name", folder.name)
                .withValue("full_name", folder.fullName)
                .withValue("total_msg_count", folder.totalMsgCount)
                .withValue("unread_msg_count", folder.unreadMsgCount)
                .withValue("new_msg_count", folder.newMsgCount)
                .withValue("parent_full_name", folder.parentFullName)
                .withValue("folder_owner_email", folder.ownerEmail)
                .build();
    }

}
