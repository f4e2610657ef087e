/*
 * RecyclerView holder for one chat message, showing either a text bubble or a voice-message bar.
 * The constructor finds the views, keeps the listener and derives the voice bar's width range from
 * the screen width. bindMessage picks the layout from the attachments, fills it and binds the
 * sender avatar. Voice clicks reach the listener through AudioClickListener2, and a voice file
 * with no local path is requested from MessagingController.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.ui.fragment.MessageListener;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;
import com.pelmezo.android.litecloud.ui.others.LinkifyTextView;

import java.io.File;
import java.io.IOException;

public class BaseMessageHolder extends RecyclerView.ViewHolder {

    public ImageViewWithText avatarView;
    public RelativeLayout audioLayout;
    public LinearLayout bubbleLayout;
    public LinkifyTextView contentView;
    public LinearLayout tooLongView;
    public TextView recorderTimeView;
    public FrameLayout recorderLengthView;
    public View recorderAnimView;
    public Context context;

    public int maxBubbleWidth;
    public int minBubbleWidth;

    public static final int PADDING = 12;

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the holder, and that thread must have one.
     */
    public Handler handler = new Handler();

    MessageListener callback;

    public BaseMessageHolder(@NonNull View itemView, MessageListener callback2) {
        super(itemView);
        contentView = ((LinkifyTextView) itemView.findViewById(R.id.chat_content));
        tooLongView = ((LinearLayout) itemView.findViewById(R.id.too_long));
        recorderTimeView = ((TextView) itemView.findViewById(R.id.recorder_time));
        recorderLengthView = ((FrameLayout) itemView.findViewById(R.id.recorder_length));
        audioLayout = ((RelativeLayout) itemView.findViewById(R.id.audioRL));
        recorderAnimView = itemView.findViewById(R.id.id_recorder_anim);
        bubbleLayout = ((LinearLayout) itemView.findViewById(R.id.chat_bubble));
        avatarView = ((ImageViewWithText) itemView.findViewById(R.id.out_owner_avatar));

        callback = callback2;
        context = itemView.getContext();

        WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // ScreenSize is initialised before any bind, since image loads in this package read its
        // width.
        ScreenSize.getInstance().init(context);
        // Voice bar width range: on a 1080-pixel-wide screen, max is 756 and min is 162 pixels.
        maxBubbleWidth = (int)(0.7f * outMetrics.widthPixels);
        minBubbleWidth = (int)(0.15f * outMetrics.widthPixels);
    }

    public final void bindMessage(@NonNull CompleteMailTimeMessage message) {
        // A single attachment whose lowercased name ends with ".amr" is treated as audio.
        // Everything else gets the text bubble.
        if (message.mAttachments.size() == 1 && message.mAttachments.get(0).fileName != null && message.mAttachments.get(0).fileName.toLowerCase().endsWith(".amr")) {
            bubbleLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            final String filePath = message.mAttachments.get(0).filePath;
            if (!TextUtils.isEmpty(filePath)) {
                long length = 0;
                try {
                    // The duration is divided by 1000 and truncated; if reading it throws
                    // IOException, length stays 0.
                    length = MediaUtils.getAudioDuration(new File(filePath))/1000;
                } catch (IOException e) {e.printStackTrace();}
                // A zero length is shown as 1, so a clip under one unit still reads 1 rather than
                // 0.
                recorderTimeView.setText((length == 0 ? 1 : length) + "\"");
                ViewGroup.LayoutParams lp = recorderLengthView.getLayoutParams();
                // Width grows by maxBubbleWidth/60 per unit of length, capped at 20: with min 162
                // and max 756, length 10 gives 162 + 12.6 × 10 = 288, and length 30 is treated as
                // 20, giving 414.
                lp.width = (int)(minBubbleWidth + (maxBubbleWidth / 60f) * (length > 20 ? 20 : length));
                recorderLengthView.setLayoutParams(lp);
                // A fresh listener per bind replaces the one left from the previous row this
                // holder showed.
                audioLayout.setOnClickListener(new AudioClickListener2(this, filePath));
            } else {
                // With no local path the file is only requested. Duration, bar width and click
                // listener are cleared here.
                recorderTimeView.setText("");
                ViewGroup.LayoutParams lp = recorderLengthView.getLayoutParams();
                lp.width = minBubbleWidth;
                recorderLengthView.setLayoutParams(lp);
                audioLayout.setOnClickListener(null);
                MessagingController controller = MessagingController.getInstance(context);
                controller.downloadFile(context, message, message.mAttachments.get(0), new RecordFinishedListener(this));
            }
        } else {
            bubbleLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            // The body is parsed as HTML, then Linkify scans the resulting text for every link
            // kind it supports.
            contentView.setText(Html.fromHtml(message.getVisibleBodyHtml()));
            Linkify.addLinks(contentView, Linkify.ALL);
            contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // ExpandToggleRunnable is queued on the view's message queue, so it runs after this
            // bind returns rather than immediately.
            getContentView().post(new ExpandToggleRunnable(this));
        }

        // The avatar is only rebound when a sender contact exists; otherwise it keeps what it
        // showed before.
        if (message.meta.getSenderContact() != null) {
            avatarView.bindContact(message.meta.getSenderContact());
        }
    }

    private TextView getContentView() {
        return contentView;
    }
}
