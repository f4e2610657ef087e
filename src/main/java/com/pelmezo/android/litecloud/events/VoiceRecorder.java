/*
 * Records microphone audio to a randomly named .amr file in one directory, through a single shared
 * instance. startRecording prepares and starts a MediaRecorder and notifies the listener, and
 * getAmplitudeLevel reads levels while recording. stopRecording or discard ends the take, and
 * discard also deletes the file. The directory is fixed by the first getInstance call.
 */
package com.pelmezo.android.litecloud.events;

import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VoiceRecorder {
    private static VoiceRecorder INSTANCE;

    public static final String AUDIO_EXTENSION = "amr";

    @Nullable
    public MediaRecorder recorder;
    @Nullable
    public String outputPath;

    public RecordStartListener listener;
    public String directory;
    public boolean recording;

    private VoiceRecorder(String directory) {
        this.directory = directory;
    }

    /**
     * Later calls return the first instance and ignore their directory argument.
     */
    public static VoiceRecorder getInstance(String directory) {
        if (INSTANCE == null) {
            synchronized (VoiceRecorder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoiceRecorder(directory);
                }
            }
        }
        return INSTANCE;
    }

    private void setListener(RecordStartListener listener) {
        this.listener = listener;
    }

    private void startRecording() {
        try {
            // recording becomes true only after start() succeeds; on IllegalStateException or
            // IOException the recorder is released, the listener is not called, and outputPath
            // still names the file.
            recording = false;
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileName = generateFileName();
            File recordFile = new File(dir, fileName);
            outputPath = recordFile.getAbsolutePath();

            recorder = new MediaRecorder();
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            recording = true;

            if (listener != null) {
                listener.onStarted();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    public final void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @NonNull
    public static String generateFileName() {
        // A random UUID name keeps takes from overwriting each other.
        return UUID.randomUUID().toString() + "." + AUDIO_EXTENSION;
    }

    public final int getAmplitudeLevel() {
        if (recording) {
            try {
                // Maps the 0 to 32767 amplitude range onto levels 1 to 7: 16384 gives
                // 16384*7/32768 = 3, plus 1 is 4, and 32767 gives 6 plus 1, which is 7. Any
                // exception, such as one from a released recorder, returns 1.
                return (recorder.getMaxAmplitude() * 7 / 32768) + 1;
            } catch (Exception ignore) {
            }
        }

        return 1;
    }

    public final void stopRecording() {
        try {
            // release runs in finally, so the recorder is freed even when stop throws; the
            // exception still reaches the caller, and recorder must be non-null on entry.
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    public final void discard() {
        try {
            stopRecording();
        } catch (RuntimeException e) {
            // stop() fails for a take stopped right after it started; the take is dropped anyway.
            e.printStackTrace();
        } finally {
            // The file is deleted and outputPath is cleared whether or not stopping succeeded.
            if (outputPath != null) {
                new File(outputPath).delete();
                outputPath = null;
            }
        }
    }

    @Nullable
    private String getOutputPath() {
        return outputPath;
    }

}
