/*
 * Extends ListView with three touch gestures: pulling down at the top grows a header that starts a
 * refresh, pulling up at the end stretches a footer that starts a load-more, and a horizontal drag
 * scrolls one row sideways to reveal the side that mode allows. onTouchEvent routes each move to
 * one of these in that order. A shared Scroller, told by scrollTarget which value to drive,
 * animates the header height, the footer margin or the row offset in computeScroll.
 * RefreshListener receives onRefresh and onLoadMore, and the caller ends them with stopRefresh and
 * stopLoadMore.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public class PullRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * Duration in ms of the header and footer spring-back animations.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Footer bottom margin in px beyond which a release loads more and the footer shows state 1.
     */
    private static final int PULL_LOAD_THRESHOLD = 10;
    /**
     * Finger travel is divided by this, so a 90 px drag moves the header or footer by 50 px.
     */
    private static final float PULL_RESISTANCE = 1.8f;
    /**
     * Width in dp that a row opens to when its left side is revealed, which is a negative scrollX.
     */
    private static final int HEADER_WIDTH_DP = 90;
    /**
     * Width in dp that a row opens to on its right side, a positive scrollX; it is halved to 68 dp
     * when rightPosition is false.
     */
    private static final int FOOTER_WIDTH_DP = 136;
    /**
     * scrollTarget value while the header's visible height animates.
     */
    private static final int STATE_RESET = 0;
    /**
     * scrollTarget value while a row's horizontal offset animates.
     */
    private static final int STATE_READY = 1;
    /** Value of scrollTarget while the footer's bottom margin springs back. */
    private static final int STATE_FOOTER = 2;

    /**
     * Values for mode, the swipe directions rows accept: LEFT reveals the left side by dragging
     * right, RIGHT reveals the right side by dragging left, BOTH allows either, and NONE disables
     * swiping.
     */
    public static int MODE_NONE = 0;
    public static int MODE_LEFT = 1;
    public static int MODE_RIGHT = 2;
    public static int MODE_BOTH = 3;

    /**
     * Adapter position under the last ACTION_DOWN, or AdapterView.INVALID_POSITION; a horizontal
     * swipe can start only on a valid position.
     */
    private int touchPosition;
    private int touchDownY;
    private int touchDownX;
    /**
     * The visible row under ACTION_DOWN; drags scroll it and the swipe animations move it.
     */
    private View touchedView;
    /**
     * Chooses the full or the half footer width for right-side swipes.
     */
    private boolean rightPosition = true;
    /**
     * True once a move counts as a horizontal row swipe; until ACTION_UP it keeps header and
     * footer pulls from starting.
     */
    private boolean swiping;
    private int touchSlop;
    /**
     * Set when a row is animated open and cleared by resetSwipe, so the next ACTION_DOWN closes
     * the open row and returns false.
     */
    private boolean animating;
    private Context context;
    /**
     * Raw Y of the previous touch event; -1 means unset, and onTouchEvent then seeds it from the
     * current event.
     */
    private float lastTouchY = -1.0f;
    /**
     * When true, onTouchEvent hands every event straight to ListView, which disables pulls and
     * swipes.
     */
    private boolean innerList = false;

    private PullRefreshHeader headerView;
    /**
     * The part of the header that setPullRefreshEnable(false) hides; the header keeps its height.
     */
    RelativeLayout headerContentView;
    /**
     * Vertical holder added as the list header, with the pull header as its first child; header
     * pulling runs only while it holds exactly one child.
     */
    @Nullable
    private LinearLayout headerContainer = null;
    private TextView headerTimeView;
    private PullRefreshFooter footerView;
    /**
     * Item count from the latest onScroll, headers and footer included; footer gestures compare
     * the last visible position with it.
     */
    private int totalItemCount;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    /**
     * External scroll listener; this list stays registered with super and forwards both callbacks
     * to it.
     */
    private AbsListView.OnScrollListener scrollListener;
    private RefreshListener refreshListener;
    /**
     * True from startLoadMore until stopLoadMore; while set it blocks a second load-more and
     * freezes the footer state in moveFooter.
     */
    public boolean loading;
    private boolean refreshing = false;
    TextView footerHintView;
    /**
     * Guards setAdapter so the footer is added once across repeated adapter changes.
     */
    private boolean footerAdded = false;
    private Scroller scroller;
    /**
     * Which value computeScroll drives: STATE_RESET the header height, STATE_READY the row offset,
     * STATE_FOOTER the footer margin.
     */
    private int scrollTarget;
    /**
     * Header visible height in px beyond which a release starts a refresh, and at which the header
     * rests while refreshing.
     */
    int refreshThreshold;

    public int mode = MODE_NONE;
    /**
     * Open widths in px, recomputed at each ACTION_DOWN on a row for the sides mode allows;
     * release and open animations use them.
     */
    private int headerSwipeWidth = 0;
    private int footerSwipeWidth = 0;

    public PullRefreshListView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setInnerList(boolean innerList) {
        this.innerList = innerList;
        // Removing the header container means an inner list shows no pull header at all.
        removeHeaderView(headerContainer);
    }

    private void addToHeader(View view) {
        headerContainer.addView(view);
    }

    private void setMode(int mode) {
        this.mode = mode;
    }


    private void initView(Context context) {

        // One Scroller runs every animation; each startScroll replaces the running one, and
        // scrollTarget tells computeScroll where to apply it.
        scroller = new Scroller(context, new DecelerateInterpolator());

        // This enables the AbsListView.OnScrollListener set in this class
        super.setOnScrollListener(this);

        // Distance a finger must travel before a move counts; it separates horizontal swipes from
        // vertical movement.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        this.context = context;
        headerView = new PullRefreshHeader(context);
        headerContentView = (RelativeLayout) headerView.findViewById(R.id.pullrefresh_header_content);
        headerTimeView = (TextView) headerView.findViewById(R.id.pullrefresh_header_time);
        headerContainer = new LinearLayout(this.context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.addView(headerView);
        addHeaderView(headerContainer);

        footerView = new PullRefreshFooter(context);
        footerHintView = (TextView) footerView.findViewById(R.id.pullrefresh_footer_hint_textview);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));

    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // add the footer view only once
        if (!footerAdded) {
            footerAdded = true;
            // The footer is added before super.setAdapter, since older ListView releases accept
            // footer views only before an adapter is set.
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * Only the header content's visibility changes; the pull still grows the header, but ACTION_UP
     * starts no refresh while disabled.
     */
    public void setPullRefreshEnable(boolean enable) {

        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContentView.setVisibility(View.INVISIBLE);
        } else {
            headerContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabling collapses the footer content to height 0, removes its click and stops ACTION_MOVE
     * from stretching it. Enabling clears loading, restores the content, sets state 0 and installs
     * a click that starts load-more.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            // collapse the footer content
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) footerView.contentView.getLayoutParams();
            layoutParams.height = 0;
            footerView.contentView.setLayoutParams(layoutParams);
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            // show the footer content again
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) footerView.contentView.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            footerView.contentView.setLayoutParams(layoutParams);
            footerView.setState(0);
            footerView.setOnClickListener(new FooterClickListener(this));
        }
    }

    /**
     * Clearing refreshing before resetHeader makes the header animate to 0 rather than to
     * refreshThreshold; it does nothing when no refresh is running.
     */
    public final void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    public final void stopLoadMore() {
        if (loading) {
            loading = false;
            // State 0 returns the footer to its idle look.
            footerView.setState(0);
        }
    }

    public void setRefreshTime(String time) {
        headerTimeView.setText(time);
    }

    public void setmFooter_hint_textview(String text) {
        // Text equal to the load_no_data string is shown gray; any other text is shown black.
        if (context.getString(R.string.load_no_data).equals(text)) {
            footerHintView.setText(text);
            footerHintView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            footerHintView.setTextColor(context.getResources().getColor(R.color.black));
            footerHintView.setText(text);

        }
    }

    private static void doNothing() {
    }

    private void moveHeader(float deltaY) {
        headerView.setVisiableHeight((int) deltaY
                + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
            if (headerView.getVisiableHeight() > refreshThreshold) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeader() {
        // With height 150 and threshold 100, a running refresh settles the header at 100 (dy -50);
        // otherwise it returns to 0 (dy -150). While refreshing at or below the threshold, the
        // header is left as it is.
        int height = headerView.getVisiableHeight();
        if (height == 0) // not visible.
        {
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= refreshThreshold) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > refreshThreshold) {
            finalHeight = refreshThreshold;
        }
        scrollTarget = STATE_RESET;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void moveFooter(float deltaY) {

        // The state follows the summed margin, but the margin only grows while below 30 dp, which
        // caps the stretch; at density 2 it stops at 59 px.
        int height = footerView.getBottomMargin() + (int) deltaY;
        if (pullLoadEnabled && !loading) {
            if (height > PULL_LOAD_THRESHOLD) { // height enough to invoke load
                // more.
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        if (height < dipToPx(getContext(), 30)) {
            footerView.setBottomMargin(height);
        }
    }

    /**
     * Converts device density independent pixels to device pixels.
     *
     * @param dipValue The device independent pixels value.
     * @return Device pixels value.(int)
     */
    private static int dipToPx(@NonNull Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 90 dp at density 2.75 gives 247.5 + 0.5,
        // truncated to 248.
        final int pixelValue = (int) (dipValue * scale + 0.5f);
        return pixelValue;
    }

    /**
     *  reset footer view's bottom margin.
     */
    private void resetFooter() {
        // Springs the margin back to 0 over SCROLL_DURATION through computeScroll; nothing happens
        // when no margin is showing.
        int bottomHeight = footerView.getBottomMargin();
        if (bottomHeight > 0) {
            scrollTarget = STATE_FOOTER;
            scroller.startScroll(0, bottomHeight, 0, -bottomHeight, SCROLL_DURATION);
            invalidate();
        }
    }

    public final void startLoadMore() {
        loading = true;
        // State 2 is the loading look, which stopLoadMore returns to 0.
        footerView.setState(2);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // lastTouchY is shared with onTouchEvent, which overwrites it on each move, so the
                // delta here runs from whichever Y was stored last.
                lastTouchY = ev.getRawY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = ev.getRawY() - lastTouchY;
                // Moves under 50 px vertically are never intercepted, so a child keeps them;
                // larger ones fall to ListView's own decision.
                if (Math.abs(deltaY) < 50) {
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            default: {

            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (innerList) {
            return super.onTouchEvent(event);
        }

        if (lastTouchY == -1) {
            lastTouchY = event.getRawY();
        }

        // Horizontal position used for the swipe delta against touchDownX.
        int currentX = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastTouchY = event.getRawY();

                // A row left open: this down closes it and returns false, dropping the gesture.
                if (animating) {
                    resetSwipe();
                    return false;
                }
                // New gestures are refused while a header, footer or row animation is running.
                if (!scroller.isFinished()) {
                    return false;
                } else {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    touchPosition = pointToPosition(touchDownX, touchDownY);
                    // getChildAt takes an index among visible children, hence the subtraction; the
                    // result is null when the point hits no row.
                    touchedView = getChildAt(touchPosition
                            - getFirstVisiblePosition());
                    if (touchedView != null) {
                        // At density 2 the widths are header 180 px and footer 272 px, or 136 px
                        // without rightPosition.
                        if (mode == MODE_BOTH) {
                            this.headerSwipeWidth = dipToPx(context, HEADER_WIDTH_DP);
                            this.footerSwipeWidth = rightPosition ?
                                    dipToPx(context, FOOTER_WIDTH_DP) :
                                    dipToPx(context, FOOTER_WIDTH_DP) / 2;
                        } else if (mode == MODE_LEFT) {
                            this.headerSwipeWidth = dipToPx(context, HEADER_WIDTH_DP);
                        } else if (mode == MODE_RIGHT) {

                            this.footerSwipeWidth = rightPosition ?
                                    dipToPx(context, FOOTER_WIDTH_DP) :
                                    dipToPx(context, FOOTER_WIDTH_DP) / 2;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // A released swipe settles at half its width: with footerSwipeWidth 272, scrollX
                // 140 opens to 272 and 120 closes. A left swipe opens when scrollX is at or below
                // -headerSwipeWidth / 2.
                if (swiping) {
                    swiping = false;

                    if (mode != MODE_NONE) {
                        if (touchedView.getScrollX() > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
                            if (touchedView.getScrollX() >= footerSwipeWidth / 2) {
                                animateSwipeRight();
                            } else {
                                resetSwipe();
                            }
                        } else if (touchedView.getScrollX() < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {

                            if (touchedView.getScrollX() <= -headerSwipeWidth / 2) {
                                animateSwipeLeft();
                            } else {
                                resetSwipe();
                            }

                        } else {
                            resetSwipe();
                        }
                    }

                }

                // Cleared so that the next event reseeds it.
                lastTouchY = -1;
                // A refresh starts only at the top and past refreshThreshold; resetHeader then
                // settles the header at refreshThreshold while refreshing, or at 0 otherwise.
                if (getFirstVisiblePosition() == 0) { // invoke refresh

                    if (pullRefreshEnabled && !refreshing
                            && headerView.getVisiableHeight() > refreshThreshold) {
                        refreshing = true;
                        headerView
                                .setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    resetHeader();
                }
                // At the last item, a footer margin above PULL_LOAD_THRESHOLD starts load-more;
                // the margin springs back to 0 either way.
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && !loading
                            && footerView.getBottomMargin() > PULL_LOAD_THRESHOLD) {
                        startLoadMore();
                    }
                }
                resetFooter();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is per event, not from the down point, because lastTouchY advances on
                // each move.
                final float deltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();

                // Header pull comes first: it runs while the header is already showing, or on a
                // downward move of more than 10 px with the first item visible; each step adds
                // deltaY / PULL_RESISTANCE to the header.
                if (!swiping && headerContainer.getChildCount() == 1 && (headerView.getVisiableHeight() > 0 || (deltaY > 10 && getFirstVisiblePosition() == 0))) {
                    float move = deltaY / PULL_RESISTANCE;
                    moveHeaderByDelta(move);
                    swiping = false;
                    break;
                } else if (!swiping && pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < -10)) {
                    // Footer pull: at the last item with load enabled, it runs while a margin
                    // shows or on an upward move of more than 10 px; the inverted delta grows the
                    // margin.
                    moveFooter(-deltaY / PULL_RESISTANCE);
                    break;
                } else if (!swiping && touchPosition != AdapterView.INVALID_POSITION) {
                    // A move is horizontal only when X moved past touchSlop from the down point
                    // while Y stayed within it.
                    if (Math.abs(event.getX() - touchDownX) > touchSlop && Math.abs(event.getY() - touchDownY) < touchSlop) {

                        // A positive delta means the finger moved left, which scrolls the row
                        // content left to show its right side.
                        int delta = touchDownX - currentX;

                        if (delta > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
                            swiping = true;
                        } else if (delta < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
                            swiping = true;
                        }

                        // The copied event with ACTION_CANCEL passes through this method, matches
                        // no case and reaches ListView, which ends its own handling of the
                        // gesture. It is sent even when mode rejected the swipe.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                                | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        onTouchEvent(cancelEvent);

                    }
                }
                if (swiping) {
                    // Stops parents from intercepting the rest of the gesture.
                    requestDisallowInterceptTouchEvent(true);
                    int delta = touchDownX - currentX;
                    if (delta < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {
                        // The offset follows the finger until 5 px past the open width; without
                        // rightPosition the right bound uses 68 dp, half of FOOTER_WIDTH_DP. A
                        // move back across the down point resets the row to 0.
                        if (delta > -(dipToPx(context, HEADER_WIDTH_DP) + 5))
                            touchedView.scrollTo(delta, 0);
                    } else if (delta > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
                        if (delta - 5 < dipToPx(context, rightPosition ? FOOTER_WIDTH_DP : 68))
                            touchedView.scrollTo(delta, 0);
                    } else {
                        touchedView.scrollTo(0, 0);
                    }

                    // Consuming the move keeps the list from scrolling vertically during a swipe.
                    return true;
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the header by the given delta and updates its state.
     */
    private void moveHeaderByDelta(float deltaY) {
        // A negative delta shrinks the header as the finger moves back up; the header switches
        // between state 1 past refreshThreshold and state 0 only while no refresh runs.
        headerView.setVisiableHeight((int) deltaY
                + headerView.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
            if (headerView.getVisiableHeight() > refreshThreshold) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        setSelection(0); // scroll to top each time
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the
        // postInvalidate loop.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == STATE_RESET) {
                // set the current scrollY of the header
                headerView.setVisiableHeight(scroller.getCurrY());
            } else if (scrollTarget == STATE_FOOTER) {
                footerView.setBottomMargin(scroller.getCurrY());
            }

            // Only a row swipe animation applies the X offset to the row.
            if (scrollTarget == STATE_READY) {
                if (touchedView != null)
                    touchedView.scrollTo(scroller.getCurrX(), touchedView.getScrollY());
            }
            // Keep on drawing until the animation has finished.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The listener is stored rather than passed to super, which keeps this list as the
        // registered listener.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void triggerRefresh() {
        int paddingTop = (int) context.getResources().getDimension(R.dimen.productListPaddingTop);
        headerView.setVisiableHeight(refreshThreshold + paddingTop+ headerView.getVisiableHeight());
        refreshing = true;
        headerView
                .setState(2);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void triggerLoadMore() {
        if (!loading) {
            loading = true;
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * Either callback may be absent; with no listener, the gestures still change the refreshing
     * and loading state.
     */
    public void setXListViewListener(RefreshListener l) {
        refreshListener = l;
    }

    public PullRefreshFooter getmFooterView() {
        return footerView;
    }

    private void finishTouch() {
        if (mode == MODE_NONE) return;

        if (touchedView.getScrollX() > 0 && (mode == MODE_BOTH || mode == MODE_RIGHT)) {
            if (touchedView.getScrollX() >= footerSwipeWidth / 2) {
                animateSwipeRight();
            } else {
                resetSwipe();
            }
        } else if (touchedView.getScrollX() < 0 && (mode == MODE_BOTH || mode == MODE_LEFT)) {

            if (touchedView.getScrollX() <= -headerSwipeWidth / 2) {
                animateSwipeLeft();
            } else {
                resetSwipe();
            }

        } else {
            resetSwipe();
        }

    }

    private void animateSwipeLeft() {
        animating = true;
        scrollTarget = STATE_READY;
        // Opens to -headerSwipeWidth: with width 180 and scrollX -100, delta is 80 and the row
        // moves to -180 in 80 ms, since the duration equals the distance in px.
        int delta = headerSwipeWidth + touchedView.getScrollX();
        scroller.startScroll(touchedView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate(); // Trigger computeScroll
    }

    private void animateSwipeRight() {
        animating = true;
        scrollTarget = STATE_READY;
        // With footerSwipeWidth 272 and scrollX 150, the row moves 122 px to 272 in 122 ms.
        int delta = footerSwipeWidth - touchedView.getScrollX();
        scroller.startScroll(touchedView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate(); // Trigger computeScroll
    }

    /**
     * Animates the swiped cell closed.
     */
    public final void resetSwipe() {
        // Clearing animating lets the next ACTION_DOWN start a gesture normally. The close runs
        // over |scrollX| ms, and nothing happens before any row has been touched.
        animating = false;
        if (scroller != null && touchedView != null) {
            scrollTarget = STATE_READY;
            scroller.startScroll(touchedView.getScrollX(), 0, -touchedView.getScrollX(), 0, Math.abs(touchedView.getScrollX()));
            postInvalidate(); // Trigger computeScroll
        }
    }

    public void setRightPositionNum(boolean flag) {
        // The widths pick this up at the next ACTION_DOWN, but the drag bound in ACTION_MOVE reads
        // it at once.
        rightPosition = flag;
    }


}
