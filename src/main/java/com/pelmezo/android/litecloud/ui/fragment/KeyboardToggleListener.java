/*
 * On a tap, hides the button panel, photo grid, more-photo icon and message input, sets
 * sendLocked, and swaps moreImage to the keyboard drawable. Then API 23 or later calls
 * runFileCopyTask, while older releases toggle recordButton between visible and gone.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class KeyboardToggleListener implements View.OnClickListener {

	KeyboardToggleListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.buttonPanel.setVisibility(View.GONE);
		fragment.sendLocked = true;
		fragment.moreImage.setImageBitmap(BitmapFactory.decodeResource(
				fragment.getActivity().getResources(), R.drawable.keyboard));
		fragment.photoGrid.setVisibility(View.GONE);
		fragment.morePhotoIcon.setVisibility(View.GONE);
		fragment.messageInput.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 23)
			fragment.runFileCopyTask();
		else
			fragment.recordButton
					.setVisibility(fragment.recordButton.getVisibility() == View.GONE ? 0
							: 8);
	}

	final ComposerFragment fragment;
}
