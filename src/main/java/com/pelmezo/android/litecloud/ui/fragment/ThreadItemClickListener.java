/*
 * Handles taps on the thread list. Position 0 is ignored. Positions past the last thread start a
 * load-more if none is running. Any other position opens that thread in ThreadDetailActivity with
 * a fade transition. Rows are offset by one from the fragment's threads list.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.others.PullRefreshListView;

final class ThreadItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            // With 10 threads, positions 1 to 10 map to threads 0 to 9, and position 11 falls into
            // this branch.
            if (position > this.fragment.adapter.getCount()) {
                PullRefreshListView listView = this.fragment.threadList;
                if (!listView.loading) {
                    // The flag is set before loading starts, so repeated taps during a load do not
                    // start another.
                    listView.loading = true;
                    // loadMore
                    listView.startLoadMore();
                }
            } else {
                // threadId and ownerEmail are filled in onLoadFinished.
                long threadId = this.fragment.threads.get(position - 1).threadId;
                String ownerEmail = this.fragment.threads.get(position - 1).ownerEmail;
                // Chat threads open in compose mode; all others open in detail mode.
                Intent intent = ThreadDetailActivity.intentForThread(this.fragment.getContext(), threadId, this.fragment.folderName, ownerEmail, this.fragment.threads.get(position - 1).chat ? ThreadDetailActivity.LAUNCH_COMPOSE : ThreadDetailActivity.LAUNCH_DETAIL);
                this.fragment.startActivity(intent);
                this.fragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
            }

        }
    }

    final ThreadListFragment fragment;

    ThreadItemClickListener(ThreadListFragment fragment) {
        this.fragment = fragment;
    }
}
