/*
 * Backs a list of mail attachments shown either as rows with name and size or as thumbnails.
 * getView picks the holder and layout from layoutMode, which only the constructor sets, so a
 * recycled view's tag has the holder type the mode expects. In thumbnail mode a missing image file
 * may be fetched through MessagingController. downloadingPaths stops a second request for the same
 * path from starting while one runs. AttachmentDownloadCallback and DownloadCompleteRunnable then
 * clear that entry and refresh the list on the handler's thread.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.ui.others.AttachmentLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeUtility;

public final class AttachmentAdapter extends BaseAdapter {

    /**
     * When false, thumbnail mode starts no downloads and only shows what is already on disk.
     */
    public boolean autoDownload = false;
    Context context;
    CompleteMailTimeMessage message;


    @NonNull
    Handler handler = new Handler();
    @NonNull
    List<String> completedPaths = new ArrayList<>();
    @NonNull
    List<String> downloadingPaths = new ArrayList<>();
    /**
     * 0 : 列表模式
     * 1 : 缩略图模式
     */
    private int layoutMode = 0;
    private List<MailTimeFile> files;

    private final LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    public AttachmentAdapter(Context context, List<MailTimeFile> mFiles, int mode, CompleteMailTimeMessage message, boolean autoDownload) {
        this.context = context;
        this.files = mFiles;
        this.layoutMode = mode;
        this.message = message;
        this.autoDownload = autoDownload;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    private MailTimeFile getFile(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View view, ViewGroup viewGroup) {
        ItemHolder itemHolder = null;
        AttachmentHolder attachmentHolder = null;
        if (view == null) {
            // Any mode other than 0 takes the thumbnail branch, not only 1.
            if (layoutMode == 0) {
                itemHolder = new ItemHolder(this);
                view = inflater.inflate(R.layout.item_attachment, null);

                itemHolder.avatar = (ImageView) view.findViewById(R.id.att_iconIV);
                itemHolder.titleView = (TextView) view.findViewById(R.id.attachment_nameTV);
                itemHolder.subtitleView = (TextView) view.findViewById(R.id.attachment_sizeTV);

                view.setTag(itemHolder);
            } else {//缩略图模式
                attachmentHolder = new AttachmentHolder(this);
                view = inflater.inflate(R.layout.item_attachment_grid, null);
                attachmentHolder.layout = (AttachmentLayout) view.findViewById(R.id.att_layout);
                view.setTag(attachmentHolder);
            }
        } else {
            if (layoutMode == 0) {
                itemHolder = (ItemHolder) view.getTag();
            } else {
                attachmentHolder = (AttachmentHolder) view.getTag();
            }
        }

        final MailTimeFile file = getFile(position);

        if (layoutMode == 0 && null != itemHolder) {//列表模式
            try {
                // Cleared first so a recycled row never keeps the previous file's name.
                itemHolder.titleView.setText("");
                if (null != file.fileName) {
                    // File names may be MIME encoded-words and are decoded for display. A null
                    // name or a failed decode leaves the title empty.
                    itemHolder.titleView.setText(MimeUtility.decodeText(file.fileName));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Underline is added to the paint's existing flags.
            itemHolder.titleView.getPaint().setFlags(itemHolder.titleView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The size text from MailUtils.formatSize is put into the msg_attachment_size resource
            // format.
            itemHolder.subtitleView.setText(String.format(context.getResources().getString(R.string.msg_attachment_size), MailUtils.formatSize(file.contentSize)));

        } else if (null != attachmentHolder) {//缩略图模式

            // Shows filePath when it is non-empty, otherwise the path from getLocalFilePath().
            attachmentHolder.layout.showFile(!TextUtils.isEmpty(file.filePath) ? file.filePath : file.getLocalFilePath());
            // auto download image
            try {
                // A download starts only when no file exists at filePath, autoDownload is on, and
                // either filePath or the decoded fileName counts as an image name.
                if (!new File(file.filePath).exists() && (MediaUtils.isImageFileName(file.filePath) ||
                        MediaUtils.isImageFileName(MimeUtility.decodeText(file.fileName))) && autoDownload) {

                    // The loading state is shown on every bind while the file is missing,
                    // including binds during a download already under way.
                    attachmentHolder.layout.showLoading();
                    if (!downloadingPaths.contains(file.filePath)) {
                        downloadingPaths.add(file.filePath);
                        // The callback carries this file so its filePath can be removed from
                        // downloadingPaths when the result comes.
                        MessagingController.getInstance(context).downloadFile(context, message, file, new AttachmentDownloadCallback(this, file));
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A new listener is set on each bind so a recycled cell opens the file it now shows.
            attachmentHolder.layout.setOnClickListener(new AttachmentClickListener(this, file));
        }
        return view;
    }


    /**
     * Builds the same view intent as openAttachment and starts it from this adapter's own context.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        //设置intent的Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        String type = MediaUtils.getMimeType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Opens the file in an external viewer on behalf of the adapter's click listener
    static void openAttachment(AttachmentAdapter adapter, File file) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because Android refuses to start an activity from a
        // non-Activity context without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // The MIME type from MediaUtils lets the system choose a matching viewer.
        String type = MediaUtils.getMimeType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        // A failure to start, such as no app handling the type, is printed and otherwise ignored.
        try {
            adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
