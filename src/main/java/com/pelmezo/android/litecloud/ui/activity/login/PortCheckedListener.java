package com.pelmezo.android.litecloud.ui.activity.login;

import android.support.annotation.NonNull;
import android.widget.CompoundButton;

/**
 * A choice in the security type dialog: the button's tag is the mode for the protocol being
 * edited, which is shown on its label before the dialog closes.
 */
final class PortCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final IMAPLoginActivity activity;

    PortCheckedListener(IMAPLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous choice fires this too; only the newly checked button acts.
        if (isChecked) {
            int securityMode = (int) buttonView.getTag();
            if (activity.currentProtocol.equals(IMAPLoginActivity.IMAP_PROTOCOL)) {
                activity.imapSecurityMode = securityMode;
            } else if (activity.currentProtocol.equals(IMAPLoginActivity.SMTP_PROTOCOL)) {
                activity.smtpSecurityMode = securityMode;
            }
            activity.updateSecurityTypeLabel(securityMode);
            if (activity.securityTypeDialog != null && activity.securityTypeDialog.isShowing()) {
                activity.securityTypeDialog.dismiss();
            }
        }
    }
}
