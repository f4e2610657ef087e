package com.pelmezo.android.litecloud.ui.others;

/**
 * Receives the result of a ConfirmDialogFragment: its request code, Activity.RESULT_OK (-1) for
 * the OK button or Activity.RESULT_CANCELED (0) for the cancel button, and the text typed into the
 * dialog's input field ("" when the dialog has none).
 */
public interface InputDialogCallback {
    void onDialogResult(int requestCode, int resultCode, String data);
}
