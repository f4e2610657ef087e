/*
 * Lets other threads drive an AudioRecordButton's RecordingDialog by sending message codes, which
 * this handler applies on its own thread. Code 272 builds the dialog and assigns voiceView. Code
 * 273 reads voiceView, so it updates the image only while the dialog from 272 is showing.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.RecordingDialog;

/**
 * Runs on its Looper's thread. Message 272 builds and shows the recording dialog; 273 refreshes
 * the voice level image; 274 closes the dialog.
 */
final class RecordDialogHandler extends Handler {

    final AudioRecordButton button;

    RecordDialogHandler(AudioRecordButton button) {
        this.button = button;
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {

        switch (msg.what) {

            case 272: {
                // show the recording dialog
                RecordingDialog dialog = button.dialog;
                dialog.dialog = new Dialog(dialog.context, R.style.Theme_audioDialog);
                View view = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_manager, null);
                dialog.dialog.setContentView(view);
                dialog.iconView = (ImageView) dialog.dialog.findViewById(R.id.dialog_icon);
                dialog.voiceView = (ImageView) dialog.dialog.findViewById(R.id.dialog_voice);
                dialog.textView = (TextView) dialog.dialog.findViewById(R.id.recorder_dialogtext);
                dialog.dialog.show();
                // recordingStarted is set before shortRunnable starts on its own thread, so the
                // flag is already true when that thread runs.
                button.recordingStarted = true;
                new Thread(button.shortRunnable).start();
                break;
            }
            case 273: {
                // update the voice level image
                RecordingDialog dialog = button.dialog;
                // The level is read even when no dialog is showing; only the image update is
                // skipped.
                int level = button.recorder.getAmplitudeLevel();

                if (dialog.dialog != null && dialog.dialog.isShowing()) {
                    // The drawable is looked up by name in the app's package: level 3 selects the
                    // drawable named voice3.
                    int resId = dialog.context.getResources().getIdentifier("voice" + level, "drawable", dialog.context.getPackageName());
                    dialog.voiceView.setImageResource(resId);
                }
                break;
            }
            case 274: {
                // close the recording dialog, e.g. after the too-short warning
                button.dialog.dismiss();
                break;
            }
        }

    }


}
