/*
 * On a tap, starts the intent from AlbumComposeActivity.newIntent through the host activity with
 * request code 12, so the activity, not this fragment, receives the result.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pelmezo.android.litecloud.ui.activity.AlbumComposeActivity;

final class ComposeClickListener implements View.OnClickListener {

	ComposeClickListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		Intent intent = AlbumComposeActivity.newIntent(fragment
				.getActivity());
		fragment.getActivity().startActivityForResult(intent, 12);
	}

	final ComposerFragment fragment;
}
