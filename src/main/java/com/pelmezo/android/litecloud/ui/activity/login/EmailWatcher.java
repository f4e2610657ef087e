package com.pelmezo.android.litecloud.ui.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelmezo.android.litecloud.R;

/**
 * The gmail/outlook layout has only the e-mail field: the login button is enabled, with blue text,
 * while it holds text.
 */
final class EmailWatcher implements TextWatcher {
    final LoginWithProviderActivity activity;

    EmailWatcher(LoginWithProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean filled = !TextUtils.isEmpty(editable);
        activity.loginButton.setEnabled(filled);
        activity.loginButton.setTextColor(activity.getResources().getColor(filled ? R.color.setting_blue : R.color.gray));
    }
}
