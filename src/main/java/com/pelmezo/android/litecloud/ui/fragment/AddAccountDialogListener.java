/*
 * Done-button handler for the account-limit dialog: it dismisses the dialog and still opens the
 * provider picker, using the same fade transition as the other drawer buttons.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;

final class AddAccountDialogListener implements
    View.OnClickListener {

    final MainNavigationDrawerFragment fragment;

    final Dialog dialog;

    AddAccountDialogListener(MainNavigationDrawerFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.startActivity(SelectProviderActivity.getStartIntent(fragment.getActivity()));
        // Called right after startActivity so the fade applies to the transition just started.
        fragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
