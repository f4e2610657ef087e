package com.pelmezo.android.litecloud.ui.others;

import android.view.View;

/**
 * The OK or cancel button of a ConfirmDialogFragment: closes it with the button's result code.
 */
final class DialogButtonClickListener implements View.OnClickListener {

    final ConfirmDialogFragment fragment;
    final int resultCode;

    DialogButtonClickListener(ConfirmDialogFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.resultCode = resultCode;
    }

    @Override
    public final void onClick(View v) {
        fragment.finish(resultCode);
    }
}
