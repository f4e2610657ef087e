/*
 * Click handler for the IMAP login screen's password field. It switches the field's input type
 * between 129 and 144, updates the toggle button's background, and puts the cursor at the end.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class PasswordVisibilityListener implements View.OnClickListener {
    final IMAPLoginActivity activity;

    PasswordVisibilityListener( IMAPLoginActivity activity )
    {
        this.activity = activity;
    }

    public final void onClick( View view)
    {
        int inputType = this.activity.imapPasswordEdit.getInputType();
        // 129 becomes 144, and any other value, including 144, becomes 129.
        this.activity.imapPasswordEdit.setInputType( inputType == 129 ? 144 : 129 );
        // The icon is chosen from the old type: an old value of 129 gives show_pw, and any other
        // value gives hide_pw.
        Drawable drawable = inputType != 129 ? this.activity.getResources().getDrawable(R.drawable.hide_pw) : this.activity.getResources().getDrawable(R.drawable.show_pw);
        this.activity.changePasswordButton.setBackgroundDrawable(drawable);
        Editable text = this.activity.imapPasswordEdit.getText();
        // Puts the cursor after the last character once the input type has changed.
        Selection.setSelection(text, text.length());
    }
}
