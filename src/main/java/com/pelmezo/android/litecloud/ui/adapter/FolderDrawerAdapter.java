/*
 * Lists one account's folders for the drawer, with the account's special folders first and its
 * remaining folders after them. setAccount rebuilds the list and stores the three special folders
 * in public fields. getView compares each row's fullName with those fields, ignoring case, to
 * choose a dedicated icon and string resource. Any other folder gets a generic icon and its own
 * name.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FolderDrawerAdapter extends BaseAdapter {
    @NonNull private List<MailTimeFolder> folders;
    /**
     * Set by setAccount and read by getView; when a field is null, no row gets that folder's
     * dedicated icon and label.
     */
    @Nullable public MailTimeFolder mailtimeFolder;
    @Nullable public MailTimeFolder archiveFolder;
    @Nullable public MailTimeFolder trashFolder;

    public FolderDrawerAdapter(Context context) {
        folders = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // A null account leaves the list empty and sends no change notification.
        setAccount(null);
    }

    @Override
    public final int getCount() {
        return folders.size();
    }

    @Override
    public final Object getItem(int position) {
        // Rows are MailTimeFolder objects in the order that setAccount built.
        return folders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    private final LayoutInflater inflater;

    @Override@Nullable
    public final View getView(int position, @Nullable View convertView, ViewGroup parent) {
        FolderDrawerHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_drawer_folder_item, null);
            holder = new FolderDrawerHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (FolderDrawerHolder) convertView.getTag();

        MailTimeFolder folder = (MailTimeFolder)getItem(position);
        if (folder != null) {
            MailTimeFolder mmailtimeFolder = mailtimeFolder;
            MailTimeFolder marchiveFolder = archiveFolder;
            MailTimeFolder mtrashFolder = trashFolder;

            // Checks run in the order mailtime, archive, trash, so a folder whose fullName matches
            // more than one is labelled by the first match.
            if (mmailtimeFolder != null && folder.fullName.equalsIgnoreCase(mmailtimeFolder.fullName)) {
                holder.folderIcon.setImageResource(R.drawable.drawer_mailtime);
                // Special folders show fixed resource labels in place of their own names.
                holder.folderName.setText(R.string.app_name);
            } else if (marchiveFolder != null && folder.fullName.equalsIgnoreCase(marchiveFolder.fullName)) {
                holder.folderIcon.setImageResource(R.drawable.drawer_archive);
                holder.folderName.setText(R.string.archive_box);
            } else if (mtrashFolder != null && folder.fullName.equalsIgnoreCase(mtrashFolder.fullName)) {
                holder.folderIcon.setImageResource(R.drawable.drawer_trash);
                holder.folderName.setText(R.string.trash_box);
            } else {
                holder.folderIcon.setImageResource(R.drawable.others);
                holder.folderName.setText(folder.name);
            }
        }
        return convertView;
    }

    /**
     * Null is ignored and keeps the current rows.
     */
    public final void setAccount(@Nullable BaseAccount account) {
        if (account != null) {
            folders.clear();

            mailtimeFolder = account.getMailTimeFolder();
            archiveFolder = account.getArchiveFolder();
            trashFolder = account.getTrashFolder();

            // Special folders come first in a fixed order, each only if the account has it; an
            // account without a trash folder gets mailtime, archive, then the rest.
            if (mailtimeFolder != null) folders.add(mailtimeFolder);
            if (archiveFolder != null) folders.add(archiveFolder);
            if (trashFolder != null) folders.add(trashFolder);

            // Remaining folders follow in the map's iteration order. The three special folders are
            // skipped, and the sent and inbox folders are left out unless they are also a special
            // folder. Skipping uses equals, not the fullName comparison that getView uses.
            Collection<MailTimeFolder> values = account.folders.values();
            for (MailTimeFolder folder : values) {
                if (folder.equals(mailtimeFolder) || folder.equals(archiveFolder) || folder.equals(trashFolder)
                        || folder.equals(account.getSentFolder()) || folder.equals(account.getInboxFolder())){
                    continue;
                }
                else folders.add(folder);
            }

            notifyDataSetChanged();
        }
    }
}
