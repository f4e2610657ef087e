/*
 * Passes a page from LoadMoreTask to the conversation adapter's addMessages on the handler's
 * thread. The adapter's loadingState was already set before posting.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import java.util.List;

final class PostMessagesRunnable implements Runnable {
  final List loadedMessages;
  final LoadMoreTask task;

  PostMessagesRunnable(LoadMoreTask task, List loadedMessages) {
    this.task = task;
    this.loadedMessages = loadedMessages;
  }

  @Override
  public void run() {
    task.outer.fragment.adapter.addMessages(loadedMessages);
  }
}
