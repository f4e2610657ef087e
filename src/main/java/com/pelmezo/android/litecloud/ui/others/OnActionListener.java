/*
 * Callback for a single action that takes and returns nothing.
 */
package com.pelmezo.android.litecloud.ui.others;

public interface OnActionListener {
    void onAction();
}
