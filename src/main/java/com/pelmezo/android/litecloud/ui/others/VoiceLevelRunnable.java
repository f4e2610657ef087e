/*
 * Worker loop for an AudioRecordButton: while recordingStarted stays true, it wakes every 100 ms,
 * adds 0.1 to slideRatio and posts code 273 so the UI handler refreshes the voice level image.
 * After 2 s, slideRatio has grown by about 2.0.
 */
package com.pelmezo.android.litecloud.ui.others;

final class VoiceLevelRunnable implements Runnable {

    final AudioRecordButton button;

    VoiceLevelRunnable(AudioRecordButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        // The flag is checked once per pass, so the loop may run one more 100 ms step after the
        // flag is cleared.
        while (button.recordingStarted) {
            try {
                Thread.sleep(100);
                button.slideRatio += 0.1f;
                // ask the handler to refresh the voice level
                button.uiHandler.sendEmptyMessage(273);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on until recordingStarted is
                // false.
                e.printStackTrace();
            }
        }
    }
}
