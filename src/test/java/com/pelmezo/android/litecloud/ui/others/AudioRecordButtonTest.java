/*
 * Robolectric tests of AudioRecordButton driven by raw touch events and a performed long click.
 * setUp starts every take the same way: a down touch, a long click, then a drained main looper, so
 * the recorder and its dialog are up before each test runs. Each test then sets slideRatio to
 * choose a long-enough or too-short take before it releases. Delivered paths collect in results
 * through the finish listener, and the dialog's inner dialog field reads null once the dialog is
 * closed.
 */
package com.pelmezo.android.litecloud.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelmezo.android.litecloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Hold to record: a long press starts the recorder and its dialog; releasing ends the take, hands
 * its path on, or, for a too-short take, warns, drops the clip and closes the dialog later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordButtonTest {

    private AudioRecordButton button;
    /**
     * Paths passed to the finish listener, in order; empty means nothing was delivered.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new AudioRecordButton(activity);
        activity.setContentView(button);
        button.setAudioFinishRecorderListener(new OnResultListener() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        });
        // Down touch first, then the long click, as a real press sends them.
        touch(MotionEvent.ACTION_DOWN);
        button.performLongClick();
        // Draining the looper runs whatever the long click posted before the asserts read the
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.recordingStarted);
        assertTrue(button.dialog.dialog.isShowing());
    }

    @Test
    public void releaseAfterLongEnoughTakeDeliversClip() {
        // 0.6 counts as long enough: releasing delivers one path ending in .amr and closes the
        // dialog at once.
        button.slideRatio = 0.6f;
        touch(MotionEvent.ACTION_UP);

        assertEquals(1, results.size());
        assertTrue(results.get(0).endsWith(".amr"));
        assertNull(button.dialog.dialog);
    }

    @Test
    public void tooShortTakeWarnsDropsClipAndClosesDialogLater() {
        // 0 makes the take too short, so releasing warns instead of delivering.
        button.slideRatio = 0f;
        touch(MotionEvent.ACTION_UP);

        assertTrue(results.isEmpty());
        // The dropped clip leaves the recorder with no output path.
        assertNull(button.recorder.outputPath);
        assertEquals(button.getContext().getString(R.string.too_short), button.dialog.textView.getText().toString());
        assertTrue(button.dialog.dialog.isShowing());

        // 1300 ms of main-looper time runs the delayed close; until then the warning stays on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(button.dialog.dialog);

        // a take whose gesture a parent view takes over is dropped too, and its dialog closed
        touch(MotionEvent.ACTION_DOWN);
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.dialog.dialog.isShowing());
        // A cancel, which Android sends when a parent intercepts the gesture, closes the dialog at
        // once, with no delay as after a too-short release.
        touch(MotionEvent.ACTION_CANCEL);
        assertNull(button.dialog.dialog);
        assertNull(button.recorder.outputPath);
        assertTrue(results.isEmpty());
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Event at point (5, 5), with down and event time both now; it is recycled after use.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        button.onTouchEvent(event);
        event.recycle();
    }
}
