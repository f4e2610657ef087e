/*
 * Receives staged results from LoadConversationTask: the thread, then the message list, then each
 * update as full messages arrive, and at the end the result or null.
 */
package com.pelmezo.android.litecloud.ui.loader;

import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;

import java.util.List;

public abstract interface ConversationLoadListener {
   void onLoadFinished(AccountMessages messages);

   void onConversationLoaded(ConversationThread thread);

   void onMessagesLoaded(List<Object> items);

   void onMessageAdded(List<Object> items);
}
