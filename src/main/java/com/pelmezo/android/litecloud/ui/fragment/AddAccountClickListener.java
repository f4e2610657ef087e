/*
 * Handles the drawer's add-account button. It logs a custom "Add Account" event with Crashlytics
 * Answers, closes the drawer, then either opens the provider picker directly or, once the account
 * count passes the limit, shows a dialog first. The dialog's done button is handled by
 * AddAccountDialogListener, which opens the same picker.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;

final class AddAccountClickListener implements
    View.OnClickListener {

    final MainNavigationDrawerFragment drawerFragment;

    AddAccountClickListener(MainNavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onClick(View v) {
        Answers.getInstance().logCustom(new CustomEvent("Add Account"));

        drawerFragment.closeDrawerIfOpen();
        // The check is strictly greater than 4: with 4 accounts the picker opens directly, and
        // with 5 or more the limit dialog appears instead.
        if (MailTimeApplication.getInstance().service.getAccounts().size() > 4) {
            // too many accounts: show the limit dialog
            Dialog dialog = new Dialog(drawerFragment.getActivity());
            // The title bar is removed before setContentView because requestWindowFeature must be
            // called before any content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = LayoutInflater.from(drawerFragment.getActivity()).inflate(R.layout.dialog_addaccount, null);
            ((TextView) dialogView.findViewById(R.id.account_doneTV))
                    .setOnClickListener(new AddAccountDialogListener(drawerFragment, dialog));
            dialog.setContentView(dialogView);
            dialog.show();
        } else {
            drawerFragment.startActivity(new Intent(drawerFragment.getActivity(), SelectProviderActivity.class));
            drawerFragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        }
    }
}
