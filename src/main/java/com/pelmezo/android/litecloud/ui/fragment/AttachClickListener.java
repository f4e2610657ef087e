/*
 * On a tap, calls the fragment's runImageCompressTask on API 23 or later; older releases open the
 * camera with the fragment's cameraFile.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.Build;
import android.view.View;

import com.pelmezo.android.litecloud.events.FileUtils;

final class AttachClickListener implements View.OnClickListener {

	AttachClickListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		if (Build.VERSION.SDK_INT >= 23)
			fragment.runImageCompressTask();
		else
			FileUtils.openCamera(fragment.getActivity(), fragment.cameraFile);
	}

	final ComposerFragment fragment;
}
