/*
 * An ExpandableListView whose height fits all its rows: onMeasure drops the parent's height
 * constraint and measures with AT_MOST and a very large bound, so the list reports the summed
 * height of its rows instead of a bounded, scrolling height.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public final class FixedExpandableListView extends ExpandableListView {

    public FixedExpandableListView(Context context) {
        super(context);
    }

    public FixedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
