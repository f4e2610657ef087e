/*
 * Click handler that runs IMAPLoginActivity.submitForm and catches its
 * UnsupportedEncodingException, which is only printed with its stack trace.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

import java.io.UnsupportedEncodingException;

/**
 * The connect button: checks the form and logs in.
 */
final class ConnectClickListener implements View.OnClickListener {
    final IMAPLoginActivity activity;

    ConnectClickListener(IMAPLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            activity.submitForm();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
