/*
 * ListView that measures itself tall enough to show every item, so a scrolling parent can scroll
 * the whole list.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MeasureHeightListView extends ListView {
  public MeasureHeightListView(Context context) {
    super(context);
  }

  public MeasureHeightListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MeasureHeightListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // prepare expandSpec to bypass list usually used to scroll inside
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);

    // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits yet never limits the list; with
    // AT_MOST it reports its full content height.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
