/*
 * One-method completion callback with no arguments and no result.
 */
package com.pelmezo.android.litecloud.ui.fragment;

public interface Callback2 {

    void onComplete();

}
