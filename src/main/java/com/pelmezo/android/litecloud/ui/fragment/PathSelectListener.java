/*
 * Replaces the fragment's attachment paths with the single returned path, calls the host's
 * addAttachment with an empty string, then clears the message input.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.ui.others.OnResultListener;

final class PathSelectListener implements OnResultListener {

	PathSelectListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(String s) {
		fragment.attachmentPaths.clear();
		fragment.attachmentPaths.add(s);
		fragment.host.addAttachment("");
		fragment.messageInput.setText(null);
	}

	final ComposerFragment fragment;
}
