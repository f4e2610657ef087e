/*
 * Shows or hides the composer's attachment container on each click, and swaps the toggle icon to
 * match.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class ExpandToggleListener implements View.OnClickListener {
	final ComposerFragment fragment;

	ExpandToggleListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// The icon is chosen from the visibility before the toggle, so a container that was GONE
		// gets expand_more as it becomes VISIBLE.
		this.fragment.hideIcon.setImageResource(
				this.fragment.attachmentContainer.getVisibility() == View.GONE ? R.drawable.expand_more :
						R.drawable.expand_less);
		this.fragment.attachmentContainer.setVisibility(
				this.fragment.attachmentContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	}
}
