/*
 * Robolectric test that lays the side bar out at 20 by 280 px and slides a finger down it through
 * dispatchTouchEvent. Each reported letter is stored in order, so the list shows both which slot
 * was hit and that staying inside one slot reports nothing new.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The side letter bar reports the letter of the slot under the finger, once per slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailTimeSideBarTest {

    @Test
    public void reportsLetterUnderFingerOncePerSlot() {
        MailTimeSideBar bar = new MailTimeSideBar(RuntimeEnvironment.getApplication(), null);
        // 28 entries of 10 px each.
        bar.measure(MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(280, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 20, 280);
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchChangeListener(new OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }
        });

        // With 10 px slots, y 5 falls in slot 0, 25 and 28 both in 20–29, and 275 in 270–279.
        touch(bar, MotionEvent.ACTION_DOWN, 5);    // slot 0
        touch(bar, MotionEvent.ACTION_MOVE, 25);   // slot 2
        touch(bar, MotionEvent.ACTION_MOVE, 28);   // still slot 2
        touch(bar, MotionEvent.ACTION_MOVE, 275);  // last slot
        // The up at the same y reports nothing further.
        touch(bar, MotionEvent.ACTION_UP, 275);

        // Three letters for five events: the repeated move and the up add none.
        assertEquals(java.util.Arrays.asList("☆", "B", "#"), letters);
    }

    private static void touch(MailTimeSideBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        // dispatchTouchEvent delivers the event as the framework does: to any touch listener
        // first, then to onTouchEvent.
        bar.dispatchTouchEvent(event);
        event.recycle();
    }
}
