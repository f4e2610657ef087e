/*
 * Touch listener for the composer. While the input method is active, it collapses the button
 * panel, photo grid and more-photos icon and shows the send text.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardTouchListener implements View.OnTouchListener {
    final ComposerFragment fragment;

    KeyboardTouchListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FragmentActivity activity = this.fragment.getActivity();
        this.fragment.getActivity();
        // input_method is the system service name for InputMethodManager. isActive() with no
        // argument reports whether any view is currently served by it.
        if (((InputMethodManager) activity.getSystemService("input_method")).isActive()) {
            this.fragment.buttonPanel.setVisibility(View.GONE);
            this.fragment.photoGrid.setVisibility(View.GONE);
            this.fragment.morePhotoIcon.setVisibility(View.GONE);
            this.fragment.sendText.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the touch unconsumed, so normal handling of the view continues.
        return false;
    }
}
