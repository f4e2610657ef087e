/*
 * A TimerTask that shows the soft keyboard for the given edit text, so a Timer can make the
 * keyboard appear after a delay. run executes on the Timer's thread, not the UI thread.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    final AccountDetailsActivity activity;
    final EditText editText;

    ShowKeyboardTask(AccountDetailsActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void run() {
        ((InputMethodManager) this.editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
    }
}
