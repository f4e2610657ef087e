/*
 * Horizontally scrolling row of tabs that mirrors a ViewPager. setViewPager registers this view as
 * the pager's page-change listener and builds one tab per adapter page through setIcons. Page
 * selections come back through onPageSelected into setCurrentItem, which marks the matching tab
 * selected and posts a scroll toward it. Because the indicator takes the pager's only listener
 * slot, other code listens through setOnPageChangeListener, and every callback is forwarded to it.
 * setIcons and refresh rebuild the tab row from scratch, and currentIndex carries the selection
 * across rebuilds.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmezo.android.litecloud.R;

public class IconTabIndicator extends HorizontalScrollView implements PagerIndicator {

  private static final int TAB_WIDTH_DP = 65;
  @NonNull
  public static String tagName = "tabView";
  public ViewPager viewPager;
  /**
   * Last scroll runnable posted; kept so a newer selection or a detach can remove it before it
   * runs, and an attach can post it again.
   */
  @Nullable Runnable pendingScroll;
  /**
   * Width derived in onMeasure from the measured width and the tab count, or -1 when no width is
   * derived.
   */
  int tabWidth;
  private final View.OnClickListener tabClickListener = new TabClickListener(this);
  private ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * Sole child of this scroll view; holds one clickable container per page, in page order.
   */
  @NonNull private final LinearLayout tabContainer;
  /**
   * Last selected page index, clamped to the page count when the tabs are rebuilt.
   */
  private int currentIndex;

  public IconTabIndicator(Context context) {
    this(context, null);
  }

  public IconTabIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setHorizontalScrollBarEnabled(false);
    this.tabContainer = new LinearLayout(context);
    // The container wraps its width so the row can grow wider than the view and scroll, and it
    // matches the view's height.
    this.addView(this.tabContainer, new ViewGroup.LayoutParams(-2, -1));
  }



  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int specMode = MeasureSpec.getMode(widthMeasureSpec);
    // With an exact width the container is stretched to at least the viewport, so the weight-1 tab
    // containers share that width evenly.
    setFillViewport(specMode == MeasureSpec.EXACTLY);

    final int childCount = tabContainer.getChildCount();

    // Example: an exact width of 1000 px gives 400 px with three or more tabs and 500 px with two;
    // zero or one tab, or an UNSPECIFIED width, gives -1.
    if (childCount > 1 && (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
      if (childCount > 2) {
        tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
      } else {
        tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
      }
    } else {
      tabWidth = -1;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private void scrollToTab(int tabIndex) {
    View tabView = tabContainer.getChildAt(tabIndex);
    if (pendingScroll != null) {
      removeCallbacks(pendingScroll);
    }

    pendingScroll = new ScrollToTabRunnable(this, tabView);
    post(pendingScroll);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // onDetachedFromWindow removes the pending scroll without clearing the field, so it is posted
    // again here once the view is back in a window.
    if (pendingScroll != null) {
      post(pendingScroll);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (pendingScroll != null) {
      removeCallbacks(pendingScroll);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private void addTab(final int index, int icon, String text) {
    IconTab iconTab = new IconTab(this,this.getContext());
    iconTab.tabIndex = index;
    iconTab.setTag(tagName);
    iconTab.setId(index);

    // A nonzero icon gets a fixed 65dp square centred in its container; 0 makes the tab fill its
    // container, with no image or text set.
    if(icon != 0){
      iconTab.iconView.setImageResource(icon);
      iconTab.textView.setText(text);

      RelativeLayout.LayoutParams relativeParams =
          new RelativeLayout.LayoutParams(getTabSizePx(), getTabSizePx());
      relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

      iconTab.setLayoutParams(relativeParams);
    }else {
      RelativeLayout.LayoutParams relativeParams =
          new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

      iconTab.setLayoutParams(relativeParams);
    }
    final RelativeLayout container = new RelativeLayout(getContext());
    final RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    container.setLayoutParams(containerParams);

    container.setFocusable(true);
    container.setOnClickListener(tabClickListener);
    container.setGravity(Gravity.CENTER);

    container.addView(iconTab);

    // The theme's selectableItemBackground supplies the touch feedback drawable; the TypedArray is
    // recycled as soon as the id is read.
    int[] attrs = new int[] { R.attr.selectableItemBackground };
    final TypedArray ta = getContext().obtainStyledAttributes(attrs);
    container.setBackgroundResource(ta.getResourceId(0, 0));
    ta.recycle();


    // Width 0 with weight 1 splits the row's width equally among the tabs.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    tabContainer.addView(container, params);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Forwarded only when a listener was set through setOnPageChangeListener; the same holds for
    // the other two callbacks.
    if(pageChangeListener != null) {
      pageChangeListener.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if(pageChangeListener != null) {
      pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // The tab row is synced first; setCurrentItem also pushes the position back to the pager,
    // which is already on that page.
    this.setCurrentItem(position);
    if(pageChangeListener != null) {
      pageChangeListener.onPageSelected(position);
    }
  }

  @Override
  public final void setViewPager(@NonNull ViewPager viewPager, int[] icons) {
    // Rebinding the same pager returns early and does not rebuild the tabs; a previous pager has
    // this listener removed.
    if (this.viewPager == viewPager) {
      return;
    }
    if (this.viewPager != null) {
      this.viewPager.setOnPageChangeListener(null);
    }
    final PagerAdapter adapter = viewPager.getAdapter();
    if (adapter == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }

    // The pager must be stored before setIcons, which reads the adapter count through
    // this.viewPager.
    this.viewPager = viewPager;
    viewPager.setOnPageChangeListener(this);
    setIcons(icons);

  }

  @Override
  public final void refresh() {
    // Every tab is rebuilt without an icon, so each one fills its container.
    tabContainer.removeAllViews();
    String tabText = "";
    PagerAdapter adapter = this.viewPager.getAdapter();
    final int c = adapter.getCount();


    for (int i = 0; i < c; i++) {
      addTab(i, 0, tabText);
    }


    // Example: currentIndex 4 after the adapter shrinks to 3 pages becomes 2; with zero pages it
    // is left as is.
    if (c > 0 && currentIndex >= c) {
      currentIndex = c - 1;
    }
    setCurrentItem(currentIndex);
    requestLayout();
  }

  @Override
  public final void setIcons(int[] icons) {
    tabContainer.removeAllViews();
    int tabIcon = 0;
    String tabText = "";

    PagerAdapter adapter = this.viewPager.getAdapter();
    final int c = adapter.getCount();


    for (int i = 0; i < c; i++) {
      // icons needs an entry for each adapter page, or icons[i] throws. Code 1 picks the chat tab,
      // 2 the email tab with the all_tab text and 3 the contacts tab; any other code leaves
      // tabIcon at 0.
      if(icons[i] == 1){
        tabIcon = R.drawable.chat_tab;
        tabText = getContext().getText(R.string.chat_tab).toString();
      }else{
        tabIcon = 0;
      }
      if(icons[i] == 2){
        tabIcon = R.drawable.email_tab;
        tabText = getContext().getText(R.string.all_tab).toString();
      }
      if(icons[i] == 3){
        tabIcon = R.drawable.contacts_tab;
        tabText = getContext().getText(R.string.contact_tab).toString();
      }
      addTab(i, tabIcon, tabText);
    }


    if (c > 0 && currentIndex >= c) {
      currentIndex = c - 1;
    }
    setCurrentItem(currentIndex);
    requestLayout();
  }

  @Override
  public void setCurrentItem(int item) {
    if (viewPager == null) {
      throw new IllegalStateException("ViewPager has not been bound.");
    }
    // Stored before the pager moves, so a later rebuild keeps this selection.
    currentIndex = item;
    viewPager.setCurrentItem(item);

    int tabCount = tabContainer.getChildCount();
    for (int i = 0; i < tabCount; i++) {
      View child = tabContainer.getChildAt(i);
      boolean isSelected = (i == item);
      child.setSelected(isSelected);
      // Only the selected container is scrolled to; a scroll still pending from an earlier
      // selection is removed first, so just the latest one runs.
      if (isSelected) {

        View vv = tabContainer.getChildAt(item);
        if (pendingScroll != null) {
          removeCallbacks(pendingScroll);
        }

        pendingScroll = new ScrollToTabRunnable(this, vv);
        post(pendingScroll);
      }
    }


  }

  @Override
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    this.pageChangeListener = listener;
  }

  private int getTabSizePx() {
    final DisplayMetrics dm = getResources().getDisplayMetrics();
    // Converts 65dp to pixels for this display; at density 2.0 this gives 130 px.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_WIDTH_DP, dm);
  }

}
