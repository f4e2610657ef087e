/*
 * Toggles the composer's input area. When sendLocked is set, it leaves record mode for text mode:
 * it hides the record button, shows the text input and the send text, clears the flag and restores
 * the add icon. Otherwise it flips the button panel. Opening the panel simulates a photo-button
 * click and hides send; closing it hides the photo grid and its more icon and shows send again.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.graphics.BitmapFactory;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class ToggleClickListener implements
    View.OnClickListener {
    final ComposerFragment fragment;

    ToggleClickListener(ComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.sendLocked) {
            fragment.recordButton.setVisibility(View.GONE);
            fragment.messageInput.setVisibility(View.VISIBLE);
            fragment.sendText.setVisibility(View.VISIBLE);
            fragment.sendLocked = false;
            fragment.moreImage.setImageBitmap(BitmapFactory.decodeResource(fragment.getActivity().getResources(), R.drawable.add_with_circle));
        } else {
            fragment.buttonPanel.setVisibility(fragment.buttonPanel.getVisibility() == View.GONE
                                               ? View.VISIBLE
                                               : View.GONE);
            if (fragment.buttonPanel.getVisibility() == View.VISIBLE) {
                fragment.photoButton.performClick();
                fragment.sendText.setVisibility(View.GONE);
            } else {
                fragment.photoGrid.setVisibility(View.GONE);
                fragment.morePhotoIcon.setVisibility(View.GONE);
                fragment.sendText.setVisibility(View.VISIBLE);
            }
        }
    }
}
