/*
 * Callbacks for a message list: an action on one item by uid, with a draft flag, and the list
 * loaded or extended, each with a count of new messages.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

import java.util.List;

public interface MessageListener {
    void onItemAction(String msgUid, View view, boolean isDruft);

    void onMessagesLoaded(int newMessagesCount, List<CompleteMailTimeMessage> messages);

    void onMessagesAppended(int newMessagesCount, List<CompleteMailTimeMessage> messages);
}
