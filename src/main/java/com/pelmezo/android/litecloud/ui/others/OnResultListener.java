/*
 * Callback that hands a single String result to its implementer.
 */
package com.pelmezo.android.litecloud.ui.others;

public interface OnResultListener {
    void onResult(String result);
}
