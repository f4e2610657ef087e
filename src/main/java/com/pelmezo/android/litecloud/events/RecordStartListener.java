/*
 * Callback that VoiceRecorder.startRecording calls after MediaRecorder has started.
 */
package com.pelmezo.android.litecloud.events;

public interface RecordStartListener {
    void onStarted();
}
