/*
 * Holder for a message row that extends the base text or voice bubble with name-change hints, a
 * send time, a single-image preview and an attachment grid. bindAttachments fills the header rows,
 * picks one of four attachment layouts and then calls bindMessage. bindWithAttachments also wires
 * the bubble's click and long-click listeners to a message list. A single image not yet on disk is
 * fetched through MessagingController, and DownloadCallback2 with DownloadDoneRunnable hides the
 * progress bar and shows the image once the path arrives.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.ui.adapter.AttachmentAdapter;
import com.pelmezo.android.litecloud.ui.fragment.MessageListener;
import com.pelmezo.android.litecloud.ui.others.MeasureHeightGridView;

import java.io.File;
import java.util.List;

import javax.mail.internet.MimeUtility;

public final class OutgoingMessageHolder extends BaseMessageHolder {

    public Context context2;
    private TextView sendTimeView;
    private TextView newNameView;
    private TextView delNameView;
    private MeasureHeightGridView attachmentGrid;

    SimpleDraweeView imageView;
    private RelativeLayout imageContainer;
    ProgressBar progressBar;

    /**
     * Read by AttachmentClickListener and AttachmentLongClickListener, which skip the call when it
     * is null.
     */
    final MessageListener callback2;

    public OutgoingMessageHolder(Context context, @NonNull View itemView, MessageListener callback) {
        super(itemView, callback);
        context2 = context;

        sendTimeView = ((TextView) itemView.findViewById(R.id.send_time));
        newNameView = ((TextView) itemView.findViewById(R.id.peopleNewHintRight));
        delNameView = ((TextView) itemView.findViewById(R.id.peopleDelHintRight));
        attachmentGrid = ((MeasureHeightGridView) itemView.findViewById(R.id.right_attGV));

        imageView = (SimpleDraweeView) itemView.findViewById(R.id.att_single_IMGOUT);
        imageContainer = (RelativeLayout) itemView.findViewById(R.id.att_single_Layout_out);
        progressBar = (ProgressBar) itemView.findViewById(R.id.single_down_pb_out);

        callback2 = callback;
    }

    /**
     * Binds this message, then attaches listeners that carry the whole messages list rather than
     * this single message.
     */
    public final void bindWithAttachments(@NonNull CompleteMailTimeMessage message, final List<CompleteMailTimeMessage> messages, boolean toCurrentAccount) {
        bindAttachments(message, toCurrentAccount);
        bubbleLayout.setOnClickListener(new AttachmentClickListener(this, messages));
        bubbleLayout.setOnLongClickListener(new AttachmentLongClickListener(this, messages));
        super.bindMessage(message);
    }

    public final void bindAttachments(@NonNull CompleteMailTimeMessage message, boolean toCurrentAccount) {
        // bind peoples im bubble
        if (!TextUtils.isEmpty(message.meta.newName)) {
            newNameView.setVisibility(View.VISIBLE);
            // The name is inserted into the localised new_name format string.
            newNameView.setText(String.format(context2.getString(R.string.new_name), message.meta.newName));
        } else {
            newNameView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.meta.delName)) {
            delNameView.setVisibility(View.VISIBLE);
            delNameView.setText(String.format(context2.getString(R.string.del_name), message.meta.delName));
        } else {
            delNameView.setVisibility(View.GONE);
        }
        // add time
        sendTimeView.setText(message.meta.getReceiveDateString());

        // bind attachments view
        try {
            // The first matching branch wins: a single image attachment, judged on its
            // MIME-decoded file name; a single .amr file; one or more other attachments; or none.
            // Each branch sets every toggled view's visibility, since the holder is reused across
            // rows.
            if (message.mAttachments.size() == 1 && MediaUtils.isImageFileName(MimeUtility.decodeText(message.mAttachments.get(0).fileName))) {
                imageView.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                attachmentGrid.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                bubbleLayout.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                // The progress bar starts visible and is hidden once the image is available,
                // either right away or from DownloadDoneRunnable.
                progressBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams rl = imageView.getLayoutParams();
                // The width is set in dp. The 1:1 aspect ratio makes the height match
                // it.
                rl.width = DisplayUtils.dpToPx(context2, 80);
                imageView.setAspectRatio(1f);
                imageView.setLayoutParams(rl);
                // An existing local file is loaded at once; otherwise the attachment is downloaded
                // and DownloadCallback2 finishes the display. A null filePath makes the File
                // constructor throw NullPointerException, which the catch below prints.
                if (new File(message.mAttachments.get(0).filePath).exists()) {
                    progressBar.setVisibility(View.GONE);
                    MediaUtils.loadImage(imageView, message.mAttachments.get(0).filePath, ScreenSize.getInstance().getWidth());
                } else {
                    MessagingController.getInstance(context2).downloadFile(context2, message, message.mAttachments.get(0), new DownloadCallback2(this));
                }
            } else if (message.mAttachments.size() == 1 && message.mAttachments.get(0).fileName != null && message.mAttachments.get(0).fileName.toLowerCase().endsWith(".amr")) {
                // A single attachment whose name ends in ".amr" in any case is a voice message,
                // filled in by bindMessage.
                attachmentGrid.setVisibility(View.GONE);
                // Only the voice bar stays visible; bindMessage, reached at the end of this
                // method, fills in its length and click handling.
                bubbleLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else if (message.mAttachments.size() > 0) {
                ViewGroup.LayoutParams params = attachmentGrid.getLayoutParams();
                // The grid is 86 dp per column up to three columns: one attachment gives 86 dp,
                // two give 172 dp, and three or more give 258 dp with further items wrapping into
                // new rows.
                if (message.mAttachments.size() == 1) {
                    params.width = DisplayUtils.dpToPx(context2, 86);
                    attachmentGrid.setNumColumns(1);
                } else if (message.mAttachments.size() == 2) {
                    params.width = DisplayUtils.dpToPx(context2, 172);
                    attachmentGrid.setNumColumns(2);
                } else {
                    params.width = DisplayUtils.dpToPx(context2, 258);
                    attachmentGrid.setNumColumns(3);
                }
                attachmentGrid.setLayoutParams(params);

                imageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                attachmentGrid.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                bubbleLayout.setVisibility(View.VISIBLE);
                // A new adapter is created on every bind with this message's attachments and the
                // toCurrentAccount flag.
                AttachmentAdapter adapter = new AttachmentAdapter(context2, message.mAttachments, 1, message, toCurrentAccount);
                attachmentGrid.setAdapter(adapter);
            } else {
                // No attachments: only the text bubble is shown.
                attachmentGrid.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                bubbleLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {e.printStackTrace();}
        // Runs even when the branch above threw, since the catch only prints the stack trace;
        // bindMessage then re-sets bubble and voice visibility from its .amr check alone.
        super.bindMessage(message);
    }

    private void showLoading(@NonNull MailTimeMessageMeta meta) {
        contentView.setText(context2.getResources().getString(R.string.loading_dot));
        if (meta.getSenderContact() != null) {
            avatarView.bindContact(meta.getSenderContact());
        }
    }

}
