/*
 * Robolectric tests of PullRefreshListView in a plain activity with a two-item adapter. Touch
 * events go straight to onTouchEvent, and only y changes between them. The header's height is read
 * from the layout params of the header content's parent. settle lets the spring-back finish by
 * idling the looper and then calling computeScroll. The listener only counts onRefresh and
 * onLoadMore calls, and each test checks those counts together with the hint text and the header
 * height.
 */
package com.pelmezo.android.litecloud.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Pull to refresh and load more of the thread list: the header's states, the refresh it starts and
 * where it settles, and the footer's tap to load more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshListViewTest {

    private Activity activity;
    private PullRefreshListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setXListViewListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        // Idling after setContentView lets layout run, so the header content has a height before
        // the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastHeaderHeightRefreshesAndHeaderSettlesAtIt() {
        // HeaderLayoutListener took the laid-out header content's height as the threshold.
        int threshold = list.headerContentView.getHeight();
        assertTrue(threshold > 0);
        assertEquals(threshold, list.refreshThreshold);
        TextView hint = (TextView) activity.findViewById(R.id.pullrefresh_header_hint_textview);

        // y starts at 100; a first move of 30 px leaves the hint at normal.
        int y = 100;
        touch(MotionEvent.ACTION_DOWN, y);
        touch(MotionEvent.ACTION_MOVE, y += 30);
        assertEquals(activity.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
        // 50 px steps repeat until the header is taller than the threshold, so the test need not
        // know how finger travel maps onto header height.
        while (headerHeight() <= threshold) {
            touch(MotionEvent.ACTION_MOVE, y += 50);
        }
        assertEquals(activity.getString(R.string.xlistview_header_hint_ready), hint.getText().toString());

        // Releasing past the threshold starts exactly one refresh and shows the loading hint at
        // once.
        touch(MotionEvent.ACTION_UP, y);
        assertEquals(1, refreshes);
        assertEquals(activity.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
        settle();
        // While refreshing, the header springs back to the threshold height, not to zero.
        assertEquals(threshold, headerHeight());

        // Only stopRefresh lets the header collapse fully to 0.
        list.stopRefresh();
        settle();
        assertEquals(0, headerHeight());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // A 40 px pull, from 100 to 140, is released without a refresh, and the header returns to
        // 0.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 140);
        touch(MotionEvent.ACTION_UP, 140);
        settle();
        assertEquals(0, refreshes);
        assertEquals(0, headerHeight());
    }

    @Test
    public void footerTapLoadsMoreOnlyWhileEnabled() {
        // Until setPullLoadEnable(true) a footer tap does nothing; afterwards it calls onLoadMore
        // once and sets loading, which stopLoadMore clears.
        View footer = list.getmFooterView();
        footer.performClick();
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        footer.performClick();
        assertEquals(1, loads);
        assertTrue(list.loading);
        list.stopLoadMore();
        assertFalse(list.loading);
    }

    private int headerHeight() {
        return ((View) list.headerContentView.getParent()).getLayoutParams().height;
    }

    /** Lets the header's spring-back animation run to its end. */
    private void settle() {
        // 500 ms of looper time, then an explicit computeScroll, a call a view otherwise gets
        // while drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.computeScroll();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 10; down and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }
}
