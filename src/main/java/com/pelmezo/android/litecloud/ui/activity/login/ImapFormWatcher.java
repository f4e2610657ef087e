package com.pelmezo.android.litecloud.ui.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelmezo.android.litecloud.R;

/**
 * Shared by the e-mail, password and display name fields. The connect button is enabled, with
 * blue text, only while all three hold text, and gray otherwise.
 */
final class ImapFormWatcher implements TextWatcher {
    final IMAPLoginActivity activity;

    ImapFormWatcher(IMAPLoginActivity activity) {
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
        boolean filled = !TextUtils.isEmpty(activity.imapEmailEdit.getText())
                && !TextUtils.isEmpty(activity.imapPasswordEdit.getText())
                && !TextUtils.isEmpty(activity.imapDisplayNameEdit.getText());
        activity.loginButton.setEnabled(filled);
        activity.loginButton.setTextColor(activity.getResources().getColor(filled ? R.color.setting_blue : R.color.gray));
    }
}
