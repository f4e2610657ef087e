/*
 * Shows a voice-recording dialog and switches its icon, level image and text between the
 * recording, cancel and too-short states. createDialog must run first: it inflates the layout,
 * binds the three views and shows the dialog, and every state method does nothing unless that
 * dialog is showing. dismiss clears the dialog reference, so createDialog must run again before
 * the next use.
 */
package com.pelmezo.android.litecloud.events;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public final class RecordingDialog {

    public Context context;
    @Nullable
    public Dialog dialog;

    public ImageView iconView;
    public ImageView voiceView;
    public TextView textView;

    public RecordingDialog(Context context) {
        this.context = context;
    }

    private void createDialog() {
        // Each call builds a new Dialog and rebinds the views; an earlier dialog that is still
        // showing is not dismissed here.
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager, null);
        dialog.setContentView(view);

        iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
        voiceView = (ImageView) dialog.findViewById(R.id.dialog_voice);
        textView = (TextView) dialog.findViewById(R.id.recorder_dialogtext);
        dialog.show();
    }

    private void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            iconView.setImageResource(R.drawable.recording);
            textView.setText(R.string.slide_finger);
        }
    }

    private void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            // The level image is hidden in the cancel and too-short states and is shown only while
            // recording.
            voiceView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);

            iconView.setImageResource(R.drawable.cancel_recorder);
            textView.setText(R.string.want_to_cancel);
        }
    }

    private void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);

            iconView.setImageResource(R.drawable.voice_to_short);
            textView.setText(R.string.too_short);
        }
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void setVolumeLevel(int level) {
        if (dialog != null && dialog.isShowing()) {

            // Resolves a drawable named voice followed by the level, so level 3 gives voice3;
            // getIdentifier returns 0 when no such drawable exists.
            // VoiceRecorder.getAmplitudeLevel yields levels 1 to 7.
            int index = context.getResources().getIdentifier("voice" + level, "drawable", context.getPackageName());
            voiceView.setImageResource(index);
        }
    }

}
