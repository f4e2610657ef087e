/*
 * Click listener for a search-result row. It opens ThreadDetailActivity for its thread id in the
 * compose launch mode, passing the owning adapter's header and footer text. The adapter's context
 * and texts are read at click time, not when the listener is created.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.view.View;

import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

final class ThreadClickListener implements View.OnClickListener {
  final SearchResultAdapter owner;
  final long threadId;

  ThreadClickListener(final SearchResultAdapter owner, final long threadId) {
    this.owner = owner;
    this.threadId = threadId;
  }

  @Override public final void onClick(final View v) {
    owner.context.startActivity(ThreadDetailActivity.intentForThread(owner.context,
        threadId,
        owner.headerText, owner.footerText,
        ThreadDetailActivity.LAUNCH_COMPOSE));

  }
}
