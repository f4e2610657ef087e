package com.pelmezo.android.litecloud.ui.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelmezo.android.litecloud.R;

/**
 * Shared by the e-mail, password and name fields of the icloud/yahoo layout. The login button is
 * enabled, with a blue background, only while all three fields hold text, and gray otherwise.
 */
final class CredentialsBackgroundWatcher implements TextWatcher {
    final LoginWithProviderActivity activity;

    CredentialsBackgroundWatcher(LoginWithProviderActivity activity) {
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
        boolean filled = !TextUtils.isEmpty(activity.emailField.getText())
                && !TextUtils.isEmpty(activity.passwordField.getText())
                && !TextUtils.isEmpty(activity.nameField.getText());
        activity.loginButton.setEnabled(filled);
        activity.loginButton.setBackgroundColor(activity.getResources().getColor(filled ? R.color.setting_blue : R.color.gray));
    }
}
