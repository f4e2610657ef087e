/*
 * Handles a security option being chosen in the security dialog. It stores the type on the account
 * for the current protocol, saves it in the background, updates the label and closes the dialog.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.support.annotation.NonNull;
import android.widget.CompoundButton;

final class SecurityCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AccountServerActivity activity;

    SecurityCheckedChangeListener(AccountServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so only the newly checked option acts. Each option's tag
        // must hold an Integer security type for the cast to work.
        if (isChecked) {
            final int securityType = (int) buttonView.getTag();
            if (activity.protocol.equals("IMAP")) {
                activity.account.imapSecurity = securityType;
            } else if (activity.protocol.equals("SMTP")) {
                activity.account.smtpSecurity = securityType;
            }
            new SaveSecurityTask(SecurityCheckedChangeListener.this).execute();
            activity.setSecurityLabel(securityType);
            if (activity.securityDialog != null && activity.securityDialog.isShowing()) {
                activity.securityDialog.dismiss();
                activity.clearPopBack();
            }
        }
    }
}
