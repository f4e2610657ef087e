package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

/**
 * Pull-down header of PullRefreshListView. Its visible height follows the pull; the content sits
 * at the bottom of it. States: 0 normal (pull to refresh), 1 ready (release to refresh), 2
 * refreshing (progress instead of the arrow).
 */
public class PullRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout container;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintView;
    private int state = STATE_NORMAL;

    public PullRefreshHeader(Context context) {
        super(context);
        // The header starts collapsed: its container has a height of 0.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pullrefresh_listview_header, null);
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.pullrefresh_header_arrow);
        hintView = (TextView) findViewById(R.id.pullrefresh_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.pullrefresh_header_progressbar);
    }

    /**
     * Repeating the current state does nothing. The arrow points up while ready.
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        if (state == STATE_REFRESHING) {
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                arrowView.setRotation(0f);
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                arrowView.setRotation(180f);
                hintView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
        }
        this.state = state;
    }

    /**
     * A negative height is taken as 0.
     */
    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }
}
