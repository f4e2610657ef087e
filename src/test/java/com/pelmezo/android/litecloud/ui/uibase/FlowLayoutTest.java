package com.pelmezo.android.litecloud.ui.uibase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * FlowLayout puts children side by side and starts a new row when the next one would pass the
 * width (the selected-recipient chips and the people strip rest on it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

    @Test
    public void wrapsChildThatDoesNotFitIntoNextRow() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        View[] children = new View[3];
        for (int i = 0; i < children.length; i++) {
            children[i] = new View(RuntimeEnvironment.getApplication());
            layout.addView(children[i], new FlowLayoutParams(new ViewGroup.LayoutParams(40, 10)));
        }

        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // Two children of 40 fit in 100; the third starts a second row.
        assertEquals(20, layout.getMeasuredHeight());
        assertEquals(0, children[0].getLeft());
        assertEquals(40, children[1].getLeft());
        assertEquals(0, children[1].getTop());
        assertEquals(0, children[2].getLeft());
        assertEquals(10, children[2].getTop());
    }
}
