/*
 * On API 23 or later a tap calls the fragment's runPhotoLoadTask; older releases launch a
 * GET_CONTENT picker for any MIME type, reporting to the host activity under request code 7.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;

final class FileChooserClickListener implements View.OnClickListener {

	FileChooserClickListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		if (Build.VERSION.SDK_INT >= 23)
			fragment.runPhotoLoadTask();
		else {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("*/*");
			fragment.getActivity()
					.startActivityForResult(intent, 7);
		}
	}

	final ComposerFragment fragment;
}
