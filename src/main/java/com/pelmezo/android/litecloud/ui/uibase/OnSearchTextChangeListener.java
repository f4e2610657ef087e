/*
 * Callback for SmartEditText, given the full text after each edit.
 */
package com.pelmezo.android.litecloud.ui.uibase;

public interface OnSearchTextChangeListener {
	void onSearchTextChanged(String text);
}
