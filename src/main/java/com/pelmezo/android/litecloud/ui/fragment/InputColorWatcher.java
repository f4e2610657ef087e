/*
 * Colours the sendText and panelSend controls by whether the watched text is empty: gray when it
 * is empty, setting_blue otherwise. Only onTextChanged acts; the other two callbacks do nothing.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelmezo.android.litecloud.R;

final class InputColorWatcher implements TextWatcher {

	InputColorWatcher(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	public final void onTextChanged(@NonNull CharSequence charsequence, int i,
			int j, int k) {
		// The check uses the whole current text, so deleting the last character turns both
		// controls gray on that same keystroke.
		if (TextUtils.isEmpty(charsequence.toString())) {
			fragment.sendText.setTextColor(fragment.getActivity()
					.getResources().getColor(R.color.gray));
			fragment.panelSend.setTextColor(fragment.getActivity()
					.getResources().getColor(R.color.gray));
		} else {
			fragment.sendText.setTextColor(fragment.getActivity()
					.getResources().getColor(R.color.setting_blue));
			fragment.panelSend.setTextColor(fragment.getActivity()
					.getResources().getColor(R.color.setting_blue));
		}
	}

	final ComposerFragment fragment;
}
