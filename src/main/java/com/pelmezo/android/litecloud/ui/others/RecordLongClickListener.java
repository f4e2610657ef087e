package com.pelmezo.android.litecloud.ui.others;

import android.media.MediaRecorder;
import android.view.View;

import com.pelmezo.android.litecloud.events.VoiceRecorder;

import java.io.File;
import java.io.IOException;

/**
 * A long press starts AMR narrow-band voice recording into a new file under recorder.dirPath.
 */
final class RecordLongClickListener implements View.OnLongClickListener {

    final AudioRecordButton button;

    RecordLongClickListener(AudioRecordButton button) {
        this.button = button;
    }

    @Override
    public final boolean onLongClick(View v) {
        button.onStarted();
        VoiceRecorder recorder = button.recorder;
        try {
            // prepared is cleared first and set only after start returns, so on an exception it
            // stays false and onPrepared is not called.
            recorder.prepared = false;
            File dir = new File(recorder.dirPath);
            if (!dir.exists()) {
                // Creates missing parent directories before the file path is used.
                dir.mkdirs();
            }
            String fileName = VoiceRecorder.generateFileName();
            File file = new File(dir, fileName);
            recorder.currentFilePath = file.getAbsolutePath();
            recorder.mediaRecorder = new MediaRecorder();
            recorder.mediaRecorder.setOutputFile(file.getAbsolutePath());
            recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.mediaRecorder.prepare();
            recorder.mediaRecorder.start();
            recorder.prepared = true;
            if (recorder.listener != null) {
                recorder.listener.onPrepared();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Not consumed, so the view's normal click handling still applies.
        return false;
    }

}
