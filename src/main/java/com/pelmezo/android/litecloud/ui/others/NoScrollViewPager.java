/*
 * ViewPager whose swipe paging stays off until setScanScroll(true). While it is off, the pager
 * neither intercepts nor handles touches, so they reach the pages' own views and pages still
 * change through setCurrentItem.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

  /**
   * False by default, so a new pager ignores swipes.
   */
  private boolean scanScrollEnabled = false;

  public NoScrollViewPager(Context context) {
    super(context);
  }

  public NoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScanScroll(boolean enabled) {
    scanScrollEnabled = enabled;
  }

  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if(scanScrollEnabled) {
      return super.onTouchEvent(ev);
    }
    return false;
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    super.setCurrentItem(item, smoothScroll);
  }

  @Override
  public void setCurrentItem(int item) {
    super.setCurrentItem(item);
  }

  @Override
  public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
    // Returning false here leaves touch streams with the child views, so a horizontal drag never
    // pages.
    if(scanScrollEnabled){
      return super.onInterceptTouchEvent(ev);
    }
    return false;
  }
}
