/*
 * Builds the load-more row at the foot of PullRefreshListView by inflating a layout and adding it
 * at full width. It keeps handles on the content, progress bar and hint views, so setState can
 * swap the hint for the progress bar and the margin methods can push the content up while the user
 * pulls. The footer does not remember its state, so its caller decides which state applies, and
 * calling setState again with the same value simply redraws it.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

/**
 * Load-more footer of PullRefreshListView. States: 0 normal (tap or pull up to load more), 1 ready
 * (release to load more), 2 loading (progress only). A pull up grows the content's bottom margin.
 */
public class PullRefreshFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    /**
     * Child of a LinearLayout, so its params are LinearLayout.LayoutParams.
     */
    public View contentView;
    private View progressBar;
    private TextView hintView;

    public PullRefreshFooter(Context context) {
        super(context);
        // Inflated without a parent, so the layout's own root params are dropped and the params
        // passed to addView below are the ones that apply.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pullrefresh_listview_footer, null);
        addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = moreView.findViewById(R.id.pullrefresh_footer_content);
        progressBar = moreView.findViewById(R.id.pullrefresh_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.pullrefresh_footer_hint_textview);
    }

    /**
     * Both views are hidden first so that each branch only shows what its state needs; any value
     * other than 1 or 2 falls through to the normal hint.
     */
    public void setState(int state) {
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * Replaces only the hint text. A later setState with ready or normal sets the text again, and
     * during loading the hint is invisible.
     */
    public void setText(String text) {
        hintView.setText(text);
    }

    /**
     * A negative margin is ignored.
     */
    public void setBottomMargin(int height) {
        // The earlier margin stays in place, so a negative pull distance never pulls the content
        // below its resting position.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        // Passing the params back is what makes the view lay itself out again, because changing
        // the bottomMargin field on its own would not move the content.
        contentView.setLayoutParams(lp);
    }

    /**
     * Returns the last margin set through setBottomMargin, or the margin from the layout file if
     * none has been set.
     */
    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }
}
