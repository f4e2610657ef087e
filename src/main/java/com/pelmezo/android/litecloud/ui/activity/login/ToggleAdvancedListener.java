/*
 * Click handler that works out the new state from the IMAP block's visibility alone, then applies
 * it to both server blocks and to the button label.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

import com.pelmezo.android.litecloud.R;

/**
 * Shows or hides the IMAP and SMTP server blocks together, and flips the toggle's label.
 */
final class ToggleAdvancedListener implements View.OnClickListener {
    final IMAPLoginActivity activity;

    ToggleAdvancedListener(IMAPLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the click shows
        // the blocks. The SMTP block follows the IMAP one and is not tested itself.
        boolean show = activity.imapServerLayout.getVisibility() != View.VISIBLE;
        activity.imapServerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.smtpServerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.advancedButton.setText(show ? R.string.hide_advanced_settings : R.string.show_advanced_settings);
    }
}
