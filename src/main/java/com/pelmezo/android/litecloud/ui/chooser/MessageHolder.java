/*
 * Shows one conversation message: sender avatar and name, receive time, rename and delete hints,
 * an HTML body with links, and the attachments in one of three layouts. bindMessage picks the
 * layout: a single image is downloaded and later loaded by DownloadCallback and ImageLoadRunnable;
 * a single .amr file becomes an audio bar whose width follows its duration; anything else goes
 * into a grid of up to three columns. The helper classes in this package keep a reference to the
 * holder and work on its package-private views, handler and pendingFiles directly, so those fields
 * are state shared between them. The constructor computes the audio bar's width limits from the
 * screen width.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.ui.adapter.AttachmentAdapter;
import com.pelmezo.android.litecloud.ui.fragment.MessageListener;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;
import com.pelmezo.android.litecloud.ui.others.LinkifyTextView;
import com.pelmezo.android.litecloud.ui.others.MeasureHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Viewholder of a conversation
 */
public final class MessageHolder extends RecyclerView.ViewHolder {

    public LinearLayout bubbleLayout;
    public ImageViewWithText avatar;
    private TextView sendTimeView;
    public TextView usernameView;
    public LinkifyTextView contentView;
    private MeasureHeightGridView attachmentGrid;
    private TextView deletedHintView;
    private TextView newNameHintView;
    private RelativeLayout singleLayout;
    /**
     * The package-private views below are changed by the runnables, callbacks and listeners that
     * bindMessage posts or attaches.
     */
    LinearLayout tooLongLayout;
    ProgressBar downloadProgress;
    public Context context;
    SimpleDraweeView singleImage;
    RelativeLayout audioLayout;
    FrameLayout audioLengthLayout;
    TextView audioTimeView;
    View audioAnimView;
    /**
     * File names of single-image attachments whose download has started and not finished:
     * bindMessage adds them, DownloadCallback removes them and LoadingClickListener checks them.
     */
    @NonNull List<String> pendingFiles = new ArrayList<>();
    /**
     * Built with no Looper argument, so it posts to the thread that creates the holder; the
     * download callbacks use it to update views there.
     */
    @NonNull Handler handler = new Handler();

    /**
     * Audio bar width limits in pixels, set to 70% and 15% of the screen width in the constructor.
     */
    int maxWidth;
    int minWidth;
    /**
     * May be null; the bubble listeners skip their call when it is.
     */
    final MessageListener listener;

    public MessageHolder(@NonNull View itemView, MessageListener listener) {
        super(itemView);
        this.avatar = (ImageViewWithText) itemView.findViewById(R.id.conversation_avatar);
        this.sendTimeView = (TextView) itemView.findViewById(R.id.send_time);
        this.usernameView = (TextView) itemView.findViewById(R.id.username);
        this.contentView = (LinkifyTextView) itemView.findViewById(R.id.chat_content);
        this.deletedHintView = (TextView)itemView.findViewById(R.id.peopleDelHintLeft);
        this.newNameHintView = (TextView)itemView.findViewById(R.id.peopleNewHintLeft);
        this.tooLongLayout = (LinearLayout)itemView.findViewById(R.id.too_long);
        this.bubbleLayout = (LinearLayout)itemView.findViewById(R.id.chat_bubble);
        this.attachmentGrid = (MeasureHeightGridView) itemView.findViewById(R.id.left_attGV);
        this.singleImage = (SimpleDraweeView) itemView.findViewById(R.id.att_single_IMG);
        audioTimeView = (TextView) itemView.findViewById(R.id.recorder_time_left);
        audioLengthLayout = (FrameLayout) itemView.findViewById(R.id.recorder_length_left);
        audioLayout = (RelativeLayout) itemView.findViewById(R.id.audioRL_left);
        audioAnimView = itemView.findViewById(R.id.id_recorder_anim_left);
        this.singleLayout = (RelativeLayout) itemView.findViewById(R.id.att_single_Layout);
        this.downloadProgress = (ProgressBar)itemView.findViewById(R.id.single_down_pb);
        this.context = itemView.getContext();
        ScreenSize.getInstance().init(this.context);
        this.listener = listener;
        WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        ScreenSize.getInstance().init(this.context);
        // On a screen 1080 pixels wide this gives maxWidth 756 and minWidth 162.
        maxWidth = (int)(outMetrics.widthPixels * .7f);
        minWidth = (int)(outMetrics.widthPixels * .15f);
    }


    /**
     * Binds the content, then attaches the bubble's tap and long-press listeners with the whole
     * message list; both report the position one below this holder's adapter position.
     */
    private void bindWithListeners(@NonNull final CompleteMailTimeMessage CompleteMailTimeMessage, @NonNull final List<CompleteMailTimeMessage> messages, boolean wifiOnly) {
        bindMessage(CompleteMailTimeMessage, wifiOnly);
        this.bubbleLayout.setOnClickListener(new MessageClickListener(this, messages));
        this.bubbleLayout.setOnLongClickListener(new MessageLongClickListener(this, messages));
    }

    /**
     * Each view that an earlier message may have changed is set again here because holders are
     * reused; wifiOnly decides whether a single image starts downloading at once.
     */
    public final void bindMessage(final @NonNull CompleteMailTimeMessage CompleteMailTimeMessage, boolean wifiOnly){
        // The rename and delete hints show only for a non-empty name, formatted into the new_name
        // and del_name strings.
        if(!TextUtils.isEmpty(CompleteMailTimeMessage.meta.newName)) {
            this.newNameHintView.setVisibility(View.VISIBLE);
            this.newNameHintView.setText(String.format(this.context.getString(R.string.new_name), CompleteMailTimeMessage.meta.newName));
        } else {
            this.newNameHintView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(CompleteMailTimeMessage.meta.delName)) {
            this.deletedHintView.setVisibility(View.VISIBLE);
            this.deletedHintView.setText(String.format(this.context.getString(R.string.del_name), CompleteMailTimeMessage.meta.delName));
        } else {
            this.deletedHintView.setVisibility(View.GONE);
        }
        this.sendTimeView.setText(CompleteMailTimeMessage.meta.getReceiveDateString());
        // The body is parsed from HTML, Linkify turns addresses, numbers and links into spans, and
        // LinkMovementMethod makes them tappable; an empty body hides the view.
        this.contentView.setText(Html.fromHtml(CompleteMailTimeMessage.getVisibleBodyHtml()));
        Linkify.addLinks(this.contentView, Linkify.ALL);
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        this.contentView.setVisibility(TextUtils.isEmpty(CompleteMailTimeMessage.getVisibleBodyHtml()) ? View.GONE : View.VISIBLE);

        this.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Posting the check to the text view makes it run after layout, once the line count is
        // known.
        this.contentView.post(new ExpandCheckRunnable(this));
        /* Apply sender's contact */
        MailTimeContact contact = CompleteMailTimeMessage.meta.getSenderContact();
        // With no sender contact, the name is cleared and the avatar hidden, so a recycled holder
        // shows nothing of its previous sender.
        if (contact != null) {
            this.usernameView.setText(contact.mName);
            this.avatar.setVisibility(View.VISIBLE);
            this.avatar.bindContact(contact);
        } else {
            this.usernameView.setText("");
            this.avatar.setVisibility(View.INVISIBLE);
        }

        // Defaults before the attachment branches: the bubble shows and the audio bar,
        // single-image area and progress bar are hidden; each branch turns on only what it needs.
        this.bubbleLayout.setVisibility(View.VISIBLE);
        this.audioLayout.setVisibility(View.GONE);
        this.singleLayout.setVisibility(View.GONE);
        this.downloadProgress.setVisibility(View.GONE);
        // A single attachment whose name MediaUtils treats as an image is shown on its own, with
        // the progress bar visible until ImageLoadRunnable hides it.
        if(CompleteMailTimeMessage.mAttachments.size() == 1 && MediaUtils.isImageFileName(CompleteMailTimeMessage.mAttachments.get(0).fileName)) {
            this.singleImage.setVisibility(View.VISIBLE);
            this.singleLayout.setVisibility(View.VISIBLE);
            this.downloadProgress.setVisibility(View.VISIBLE);
            try {
                ViewGroup.LayoutParams layoutParams = this.singleImage.getLayoutParams();
                // The width 80 is in pixels, not dp, and the aspect ratio of 1 keeps the image
                // square.
                layoutParams.width = 80;
                this.singleImage.setAspectRatio(1f);
                this.singleImage.setLayoutParams(layoutParams);

                // The download starts only when wifiOnly is true; the name goes into pendingFiles
                // before the download so a tap meanwhile shows the wait toast.
                if (wifiOnly) {
                    this.pendingFiles.add(CompleteMailTimeMessage.mAttachments.get(0).fileName);
                    MessagingController.getInstance(this.context).downloadFile(this.context, CompleteMailTimeMessage, CompleteMailTimeMessage.mAttachments.get(0), new DownloadCallback(this, CompleteMailTimeMessage));
                    this.singleImage.setOnClickListener(new LoadingClickListener(this, CompleteMailTimeMessage));
                }

            } catch (Exception e) {
                // A failure while sizing or starting the download is printed and the row keeps its
                // progress bar showing.
                e.printStackTrace();
            }
        } else if(CompleteMailTimeMessage.mAttachments.size() == 1 &&
                CompleteMailTimeMessage.mAttachments.get(0).fileName != null && CompleteMailTimeMessage.mAttachments.get(0).fileName.toLowerCase().endsWith(".amr")) {
            // A single attachment whose name ends in .amr, in any letter case, becomes an audio
            // bar; whether its file path is set decides if the length is read now or after a
            // download.
            String audioPath = CompleteMailTimeMessage.mAttachments.get(0).filePath;


            // The audio bar replaces the bubble, grid, image and text.
            this.attachmentGrid.setVisibility(View.GONE);
            this.bubbleLayout.setVisibility(View.GONE);
            this.singleImage.setVisibility(View.GONE);
            this.audioLayout.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.GONE);

            try {
                // With a path, the duration is read right here; without one the file is downloaded
                // and AudioCallback passes the new path to AudioLengthRunnable, which sizes the
                // bar the same way through the handler.
                if(!TextUtils.isEmpty(audioPath)) {
                    File amr = new File(audioPath);
                    long time = MediaUtils.getAudioDuration(amr) / 1000;
                    // The label is the truncated whole count, e.g. 12999 / 1000 shows 12".
                    this.audioTimeView.setText(time+"\"");
                    ViewGroup.LayoutParams lp = this.audioLengthLayout.getLayoutParams();
                    // Same rule as AudioLengthRunnable: minWidth plus maxWidth / 60 for each unit
                    // up to 20, so every value from 20 up gets the same bar.
                    lp.width = (int) (this.minWidth + this.maxWidth / 60f * (time > 20 ? 20 : time));
                    this.audioLengthLayout.setLayoutParams(lp);
                    // This listener passes false as the flag, while the one set after a download
                    // passes true.
                    this.audioLayout.setOnClickListener(new AudioClickListener(this, audioPath));
                } else {
                    try {
                        MessagingController.getInstance(this.context).downloadFile(this.context, CompleteMailTimeMessage, CompleteMailTimeMessage.mAttachments.get(0), new AudioCallback(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(CompleteMailTimeMessage.mAttachments.size() > 0) {
            // Any other non-empty list goes into the grid with one 86 dp column per attachment, up
            // to three: 2 attachments give 172 dp and 2 columns, 5 give 258 dp and 3 columns.
            ViewGroup.LayoutParams layoutParams = this.attachmentGrid.getLayoutParams();
            if(CompleteMailTimeMessage.mAttachments.size() == 1) {
                layoutParams.width = DisplayUtils.dpToPx(this.context, 86f);
                this.attachmentGrid.setNumColumns(1);
            } else if(CompleteMailTimeMessage.mAttachments.size() == 2) {
                layoutParams.width = DisplayUtils.dpToPx(this.context, 172f);
                this.attachmentGrid.setNumColumns(2);
            } else {
                layoutParams.width = DisplayUtils.dpToPx(this.context, 258f);
                this.attachmentGrid.setNumColumns(3);
            }
            this.attachmentGrid.setLayoutParams(layoutParams);
            this.attachmentGrid.setVisibility(View.VISIBLE);
            // Attachments without a file path are replaced in the message's own list by a copy
            // carrying getLocalFilePath, so the adapter built next and the message both see the
            // path; a failure on one attachment is printed and the loop goes on.
            for(int i = 0; i< CompleteMailTimeMessage.mAttachments.size(); ++i) {
                final MailTimeFile attachment = CompleteMailTimeMessage.mAttachments.get(i);
                try {
                    if (TextUtils.isEmpty(attachment.filePath)) {
                        CompleteMailTimeMessage.mAttachments.set(i, new MailTimeFile(attachment.contentType, attachment.contentSize, attachment.fileName, attachment.getLocalFilePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.attachmentGrid.setAdapter(new AttachmentAdapter(this.context, CompleteMailTimeMessage.mAttachments, 1, CompleteMailTimeMessage, wifiOnly));
        } else {
            // With no attachments the grid is hidden.
            this.attachmentGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a placeholder for a message whose body isn't loaded: the loading_dot text and, when a
     * sender contact exists, its avatar and name; without one the name and avatar stay as they
     * were.
     */
    private void bindMeta(final @NonNull MailTimeMessageMeta MailTimeMessageMeta) {
        contentView.setText(context.getResources().getString(R.string.loading_dot));
        /* Apply sender's contact */
        if (MailTimeMessageMeta.getSenderContact() != null) {
            avatar.bindContact(MailTimeMessageMeta.getSenderContact());
            usernameView.setText(MailTimeMessageMeta.getSenderContact().mName);
        }
    }

}
