/*
 * Item click handler for SelectProviderActivity's provider list that picks a login screen from the
 * tapped entry's description. Entries equal to SlotStatus.defaultStatus do nothing. "custom_imap"
 * opens IMAPLoginActivity. "gmail", in any letter case, opens GoogleSignInActivity when Play
 * services are available and the provider login otherwise. Every other description opens
 * LoginWithProviderActivity with that description. After any of these the selector finishes.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.SlotStatus;
import com.pelmezo.android.litecloud.notification.NotificationHelper;

final class ProviderItemClickListener implements AdapterView.OnItemClickListener {
    final SelectProviderActivity activity;

    ProviderItemClickListener(SelectProviderActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String provider = this.activity.providers.get(position).description;
        // A default-status entry starts nothing, and the selector stays open.
        if(!provider.equals(SlotStatus.defaultStatus)) {
            // An exact, case-sensitive match, unlike the gmail check below.
            if(provider.equals("custom_imap")) {
                this.activity.startActivity(IMAPLoginActivity.newIntent(this.activity));
                this.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
            } else if(provider.equalsIgnoreCase("gmail")) {
                if(NotificationHelper.isPlayServicesAvailable(this.activity.getApplicationContext())) {
                    this.activity.startActivity(GoogleSignInActivity.newIntent(this.activity.getApplicationContext()));
                    this.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
                } else {
                    // Without Play services, Gmail goes through LoginWithProviderActivity like any
                    // other named provider.
                    Intent intent = LoginWithProviderActivity.getStartIntent(this.activity, provider);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
                }
            } else {
                Intent intent = LoginWithProviderActivity.getStartIntent(this.activity, provider);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
            }

            // Runs only after one of the branches above has started an activity.
            this.activity.finish();
        }
    }
}
