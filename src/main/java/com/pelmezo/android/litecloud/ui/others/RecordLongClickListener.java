package com.pelmezo.android.litecloud.ui.others;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.VoiceRecorder;

import java.io.File;
import java.io.IOException;

/**
 * A long press starts AMR narrow-band voice recording into a new file under recorder.directory.
 */
final class RecordLongClickListener implements View.OnLongClickListener {

    final AudioRecordButton button;

    RecordLongClickListener(AudioRecordButton button) {
        this.button = button;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Marks the touch as a long press, so ACTION_UP ends the take instead of treating it as a tap.
        button.longPressed = true;
        VoiceRecorder recorder = button.recorder;
        try {
            // recording is cleared first and set only after start returns, so on an exception it
            // stays false and onStarted is not called.
            recorder.recording = false;
            File dir = new File(recorder.directory);
            if (!dir.exists()) {
                // Creates missing parent directories before the file path is used.
                dir.mkdirs();
            }
            String fileName = VoiceRecorder.generateFileName();
            File file = new File(dir, fileName);
            recorder.outputPath = file.getAbsolutePath();
            recorder.recorder = new MediaRecorder();
            recorder.recorder.setOutputFile(file.getAbsolutePath());
            recorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.recorder.prepare();
            recorder.recorder.start();
            recorder.recording = true;
            if (recorder.listener != null) {
                recorder.listener.onStarted();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showStartFailed(v, recorder);
        } catch (IOException e) {
            e.printStackTrace();
            showStartFailed(v, recorder);
        }
        // Not consumed, so the view's normal click handling still applies.
        return false;
    }

    /**
     * The recorder that failed to start is released, and the press no longer counts as long, so
     * its release is a plain tap.
     */
    private void showStartFailed(View v, VoiceRecorder recorder) {
        recorder.releaseRecorder();
        button.longPressed = false;
        Toast.makeText(v.getContext(), R.string.record_failed, Toast.LENGTH_SHORT).show();
    }

}
