package com.pelmezo.android.litecloud.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class KeyboardToggleListener implements View.OnClickListener {

	KeyboardToggleListener(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Hides the panel, photo grid and text input and locks sending. 8 is View.GONE and 0 is
	 * View.VISIBLE.
	 */
	public final void onClick(View view) {
		fragment.buttonPanel.setVisibility(8);
		fragment.sendLocked = true;
		fragment.moreImage.setImageBitmap(BitmapFactory.decodeResource(
				fragment.getActivity().getResources(), R.drawable.keyboard));
		fragment.photoGrid.setVisibility(8);
		fragment.morePhotoIcon.setVisibility(8);
		fragment.messageInput.setVisibility(8);
		if (Build.VERSION.SDK_INT >= 23)
			fragment.runFileCopyTask();
		else
			fragment.recordButton
					.setVisibility(fragment.recordButton.getVisibility() == 8 ? 0
							: 8);
	}

	final ComposerFragment fragment;
}
