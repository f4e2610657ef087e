/*
 * Runs on a Timer thread and picks the next page of older messages, the PAGE_SIZE messages just
 * before the loaded tail, or all that remain. For each one it raises the fragment's loadedCount,
 * then sets loadingState and posts the page to the main thread.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

final class LoadMoreTask extends TimerTask {
  final ConversationScrollListener outer;

  LoadMoreTask(ConversationScrollListener outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    int loaded = outer.fragment.loadedCount;
    List<CompleteMailTimeMessage> loadedMessages = new ArrayList<>();
    // Example with 25 messages and 10 loaded: 25-10-10 = 5, so indices 5 to 14 load, loadedCount
    // becomes 20 and the state is 0. Next time 25-20-10 = -5, so indices 0 to 4 load, loadedCount
    // becomes 25 and the state is 2. With 20 messages and 10 loaded the result is 0, so the else
    // branch loads indices 0 to 9.
    if (outer.fragment.messages.size() - loaded - ConversationFragment.PAGE_SIZE > 0) {
      for (int i = outer.fragment.messages.size() - loaded - ConversationFragment.PAGE_SIZE;
          i < outer.fragment.messages.size() - loaded;
          i++) {
        loadedMessages.add(outer.fragment.messages.get(i));
        outer.fragment.loadedCount++;
      }
      // older messages remain to be loaded
      outer.fragment.adapter.loadingState = 0;
    } else {
      for (int i = 0; i < outer.fragment.messages.size() - loaded; i++) {
        loadedMessages.add(outer.fragment.messages.get(i));
        outer.fragment.loadedCount++;
      }
      // everything is loaded
      outer.fragment.adapter.loadingState = 2;
    }
    // The adapter's list is changed only inside the posted runnable, on the handler's thread.
    outer.fragment.handler.post(new PostMessagesRunnable(this, loadedMessages));
  }
}
