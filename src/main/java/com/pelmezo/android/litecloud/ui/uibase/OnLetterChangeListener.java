/*
 * Callback for MailTimeSideBar, given the letter under the finger.
 */
package com.pelmezo.android.litecloud.ui.uibase;

public interface OnLetterChangeListener {
	void onLetterChanged(String letter);
}
