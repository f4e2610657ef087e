/*
 * Holds the icon and name views of one drawer folder row, found once in the row view given to the
 * constructor, and binds a MailTimeFolder to them. The folder's full name is compared, ignoring
 * case, with up to three special folders, any of which may be null. A match shows that folder's
 * fixed icon and string; otherwise a generic icon and the folder's own name are shown.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;

/**
 * 侧边栏文件夹列表的ViewHolder
 */
public final class FolderDrawerHolder {
    ImageView folderIcon;
    TextView folderName;

    public FolderDrawerHolder(@NonNull final View container) {
        this.folderIcon = (ImageView) container.findViewById(R.id.main_drawer_folder_icon);;
        this.folderName = (TextView) container.findViewById(R.id.main_drawer_folder_name);
    }

    /**
     * 根据MailTimeFolder更换对应的显示图标和名字(mailTimeFolder/archiveFolder/trashFolder)
     */
    private void bindFolder(@NonNull final MailTimeFolder folder,
                           @Nullable final MailTimeFolder mailTimeFolder,
                           @Nullable final MailTimeFolder archiveFolder,
                           @Nullable final MailTimeFolder trashFolder) {
        // The checks run in order, so a folder matching more than one special folder takes the
        // first match; for example, if the archive and trash folders share a full name, the
        // archive icon and label win.
        if (mailTimeFolder != null && folder.fullName.equalsIgnoreCase(mailTimeFolder.fullName)) {
            folderIcon.setImageResource(R.drawable.drawer_mailtime);
            folderName.setText(R.string.app_name);
        } else if (archiveFolder != null && folder.fullName.equalsIgnoreCase(archiveFolder.fullName)) {
            folderIcon.setImageResource(R.drawable.drawer_archive);
            folderName.setText(R.string.archive_box);
        } else if (trashFolder != null && folder.fullName.equalsIgnoreCase(trashFolder.fullName)) {
            folderIcon.setImageResource(R.drawable.drawer_trash);
            folderName.setText(R.string.trash_box);
        } else {
            folderIcon.setImageResource(R.drawable.others);
            folderName.setText(folder.name);
        }
    }
}
