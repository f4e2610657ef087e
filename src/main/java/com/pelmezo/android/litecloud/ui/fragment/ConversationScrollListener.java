/*
 * Pages in older messages when the list comes to rest at its top. It shows the loading indicator
 * (loadingState 1), then runs a LoadMoreTask on a Timer thread after 1000 ms, and that task posts
 * the page back through the fragment's handler.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

final class ConversationScrollListener extends RecyclerView.OnScrollListener {
  final ConversationFragment fragment;

  ConversationScrollListener(ConversationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
    int firstVisible = layoutManager.findFirstVisibleItemPosition();

    // Nothing is paged before the first full setMessages.
    if (!fragment.firstLoad) {
      // All three must hold: scrolling has stopped, the first item is showing, and some of the
      // thread is not yet in the adapter.
      if (newState == RecyclerView.SCROLL_STATE_IDLE
          && firstVisible == 0
          && fragment.messages.size() > fragment.loadedCount) {
        // show the loading indicator
        fragment.adapter.loadingState = 1;
        fragment.adapter.notifyDataSetChanged();

        // A new Timer for each trigger. The wrapper runs the task directly, then cancels the timer
        // in finally so its thread ends after that one run, even if the task throws.
        final Timer timer = new Timer();
        final LoadMoreTask loadMoreTask = new LoadMoreTask(this);
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            try {
              loadMoreTask.run();
            } finally {
              timer.cancel();
            }
          }
        }, 1000);
      }
    }
  }
}
