/*
 * Timer job that scrolls the conversation fragment of the host ThreadDetailActivity to the bottom;
 * the cast requires the fragment to sit in that activity.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	RefreshTimerTask(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		((ThreadDetailActivity) fragment
				.getActivity()).conversationFragment.scrollToBottom();
	}

	final ComposerFragment fragment;
}
