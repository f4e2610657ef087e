/*
 * Holds the list header text and switches it between hidden, loading and empty states.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

/**
 * Viewholder of the list header
 */
public final class HeaderHolder extends RecyclerView.ViewHolder {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    private TextView headerView;

    public HeaderHolder(@NonNull View headerView) {
        super(headerView);
        this.headerView = (TextView)headerView.findViewById(R.id.header);
    }

    /**
     * Only STATE_LOADING shows the header, with the loading_dot text; STATE_HIDDEN and STATE_EMPTY
     * both clear and hide it, and any other value leaves the view as it was.
     */
    public final void setState(int state) {
        switch (state) {
            case STATE_HIDDEN:
                this.headerView.setText("");
                this.headerView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                this.headerView.setText(R.string.loading_dot);
                this.headerView.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                this.headerView.setText("");
                this.headerView.setVisibility(View.GONE);
                break;
        }
    }
}
