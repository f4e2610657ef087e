/*
 * Runs on the contact picker's handler and passes the delayed event to the activity's onEvent only
 * when checkScroll is set and the contact list is idle; in any other case the event is dropped.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.support.v7.widget.RecyclerView;

final class ScrollIdleRunnable implements Runnable {
  final DelayedScrollEventTask task;

  ScrollIdleRunnable(DelayedScrollEventTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    if (task.checkScroll && task.activity.contactRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
      task.activity.onEvent(task.event);
    }
  }
}
