/*
 * Gaining focus hides the button panel, photo grid and more-photo icon, then calls
 * scheduleRefresh. The host's composer visibility follows focus only when the host's thread mode
 * is LAUNCH_DETAIL.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

final class FocusChangeListener implements View.OnFocusChangeListener {

	FocusChangeListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			fragment.buttonPanel.setVisibility(View.GONE);
			fragment.photoGrid.setVisibility(View.GONE);
			fragment.morePhotoIcon.setVisibility(View.GONE);
			if (fragment.host.getThreadMode() == ThreadDetailActivity.LAUNCH_DETAIL)
				fragment.host.setComposerVisible(true);
			fragment.scheduleRefresh();
		} else if (fragment.host.getThreadMode() == ThreadDetailActivity.LAUNCH_DETAIL)
			fragment.host.setComposerVisible(false);
	}

	final ComposerFragment fragment;
}
