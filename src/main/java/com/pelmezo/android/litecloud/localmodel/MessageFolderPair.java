/*
 * Couples a MailTimeMessageMeta with one folder name in an immutable pair; nothing here checks the
 * name against the meta's folder-to-UID keys.
 */
package com.pelmezo.android.litecloud.localmodel;

public final class MessageFolderPair {
    public final String folderName;
    public final MailTimeMessageMeta meta;

    public MessageFolderPair(MailTimeMessageMeta messageMeta, String folderName) {
        this.folderName = folderName;
        this.meta = messageMeta;
    }

    @SuppressWarnings("unused")
    private String getFolderName() {
        return folderName;
    }

    @SuppressWarnings("unused")
    private MailTimeMessageMeta getMeta() {
        return meta;
    }
}
