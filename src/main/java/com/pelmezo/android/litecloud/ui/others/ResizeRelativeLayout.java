/*
 * Tracks whether the layout was squeezed, as happens when a soft keyboard takes window space.
 * onMeasure sets keyboardShown when the proposed height is smaller than the current height. A Back
 * key seen before the IME clears the flag.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

    private boolean keyboardShown;
    private SoftKeyboardVisibilityListener softKeyboardListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(@NonNull KeyEvent event) {
        // Runs before the IME consumes the key, so a Back that closes the keyboard still clears
        // the flag; the event is passed on unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyboardShown) {
            keyboardShown = false;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a current height of 1200 and a proposed 700, the flag is set; a proposed height of
        // 1200 or more leaves it as it is.
        int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        if (actualHeight > proposedheight) {
            if (!keyboardShown) {
                keyboardShown = true;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityListener l) {
        softKeyboardListener = l;
    }

}
