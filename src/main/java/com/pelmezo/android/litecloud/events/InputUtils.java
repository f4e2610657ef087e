package com.pelmezo.android.litecloud.events;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public final class InputUtils {
    private InputUtils() { /* no instance */ }

    /**
     * Focuses the field and opens the keyboard on it. Posted, so it also works on a field that is
     * not attached yet (the run waits for the attach).
     */
    public static void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
