/*
 * Opens the IMAP server settings for the account email held by the details screen, using a fade
 * transition.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

import com.pelmezo.android.litecloud.R;

/**
 * Opens the incoming (IMAP) server settings of the shown account.
 */
final class ImapServerClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    ImapServerClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Reads the email at click time, so a value the screen sets later is used.
        this.activity.startActivity(AccountServerActivity.newIntent(this.activity,
                AccountDetailsActivity.PROTOCOL_IMAP, this.activity.email));
        // Called right after startActivity, so the fade replaces the default animation.
        this.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
