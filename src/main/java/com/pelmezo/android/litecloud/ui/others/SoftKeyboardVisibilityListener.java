package com.pelmezo.android.litecloud.ui.others;

/**
 * Listener that a ResizeRelativeLayout holds for changes of the soft keyboard's visibility. The
 * layout only stores it.
 */
public interface SoftKeyboardVisibilityListener {
}
