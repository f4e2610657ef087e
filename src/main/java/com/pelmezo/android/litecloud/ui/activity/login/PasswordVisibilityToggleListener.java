package com.pelmezo.android.litecloud.ui.activity.login;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.view.View;

import com.pelmezo.android.litecloud.R;

/**
 * Shows or hides the password of the provider login layouts, as PasswordVisibilityListener does on
 * the IMAP form.
 */
final class PasswordVisibilityToggleListener implements View.OnClickListener {
    final LoginWithProviderActivity activity;

    PasswordVisibilityToggleListener(LoginWithProviderActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        int inputType = this.activity.passwordField.getInputType();
        // Toggles between input types 129 (hidden) and 144 (visible).
        this.activity.passwordField.setInputType(inputType == 129 ? 144 : 129);
        Drawable drawable = inputType != 129 ? this.activity.getResources().getDrawable(R.drawable.hide_pw) : this.activity.getResources().getDrawable(R.drawable.show_pw);
        this.activity.changePasswordIcon.setBackgroundDrawable(drawable);
        Editable text = this.activity.passwordField.getText();
        Selection.setSelection(text, text.length());
    }
}
