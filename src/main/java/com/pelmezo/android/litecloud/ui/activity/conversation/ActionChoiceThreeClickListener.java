/*
 * Follows the same flow as the other action-choice listeners and differs only in the reply mode.
 * It dismisses the dialog, opens the message at choiceIndex in the captured list, then sets the
 * composer's reply mode to 3.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.view.View;

import java.util.List;

final class ActionChoiceThreeClickListener implements View.OnClickListener {
    final int choiceIndex;
    final ThreadDetailActivity activity;
    final Dialog dialog;
    final List messages;

    ActionChoiceThreeClickListener(ThreadDetailActivity threadDetailActivity, Dialog shownDialog, int i, List list) {
        activity = threadDetailActivity;
        dialog = shownDialog;
        choiceIndex = i;
        messages = list;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.openMessage(choiceIndex, messages);
        activity.composerFragment.setReplyMode(3);
    }
}
