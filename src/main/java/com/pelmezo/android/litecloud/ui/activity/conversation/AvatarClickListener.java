/*
 * Shows a popup for a recipient avatar on the thread screen, offering to move that contact to To,
 * Cc or Bcc, drop it, or open its profile. The clicked view supplies the contact and its current
 * field flag, and the option for that field is hidden. Each remaining option gets its own listener
 * holding this listener, the contact, the flag and the dialog, so it can edit the activity's
 * recipient lists and close the popup.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

final class AvatarClickListener implements View.OnClickListener {
    final ThreadDetailActivity activity;

    AvatarClickListener(ThreadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(@NonNull View v) {
        Dialog mDialog = new Dialog(activity);
        // Removing the title bar has to happen before setContentView, which is why the content is
        // set only at the end.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null root, so no parent layout params are applied to the popup's view.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.item_compose_switch, null);
        TextView switchTV = (TextView) dialogView.findViewById(R.id.show_switchTV);
        ImageViewWithText dialogAvatar = (ImageViewWithText) dialogView.findViewById(R.id.show_switch_avatar);
        TextView emailTV = (TextView) dialogView.findViewById(R.id.show_switch_emailTV);
        TextView switchToTO = (TextView) dialogView.findViewById(R.id.switch_to_TOTV);
        TextView switchToCC = (TextView) dialogView.findViewById(R.id.switch_to_CCTV);
        View line1 = dialogView.findViewById(R.id.view_lineto);
        View line2 = dialogView.findViewById(R.id.view_linecc);
        View line3 = dialogView.findViewById(R.id.view_linebcc);
        TextView switchToBCC = (TextView) dialogView.findViewById(R.id.switch_to_BCCTV);
        TextView profileTV = (TextView) dialogView.findViewById(R.id.view_profileTV);
        TextView removeTV = (TextView) dialogView.findViewById(R.id.remove_from_emailTV);
        // The click only works on an ImageViewWithText; any other view fails on this cast.
        MailTimeContact selectedAvatar = ((ImageViewWithText) v).getMailTimeContact();
        int dialogFlag = ((ImageViewWithText) v).getAvatarFlag();
        // The view's tag must be set, or toString throws; its text plus a colon becomes the popup
        // heading.
        String switchFromStr = v.getTag().toString() + ":";
        switchTV.setText(switchFromStr);
        // With a null contact the avatar and email rows keep their layout defaults, yet every
        // option listener still receives null.
        if (selectedAvatar != null) {
            dialogAvatar.bindContact(selectedAvatar);
            emailTV.setText(selectedAvatar.mEmail);
        }
        // Hide the option for the field the contact is already in (1 = To, 2 = Cc, 3 = Bcc)
        switch (dialogFlag) {
            case 1:
                switchToTO.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                break;
            case 2:
                switchToCC.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                break;
            case 3:
                switchToBCC.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        switchToTO.setOnClickListener(new SwitchToClickListener(this, selectedAvatar, dialogFlag, mDialog));

        switchToCC.setOnClickListener(new SwitchCcClickListener(this, selectedAvatar, dialogFlag, mDialog));

        switchToBCC.setOnClickListener(new SwitchBccClickListener(this, selectedAvatar, dialogFlag, mDialog));

        removeTV.setOnClickListener(new RemoveFromFieldClickListener(this, dialogFlag, selectedAvatar, mDialog));

        profileTV.setOnClickListener(new ContactProfileClickListener(this, selectedAvatar));

        mDialog.setContentView(dialogView);
        mDialog.show();
    }
}
