/*
 * Click handler that shows or hides the Exchange login screen's advanced settings layout and
 * switches the toggle label between the show and hide strings.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class AdvancedToggleListener implements View.OnClickListener {
    final ExchangeLoginActivity activity;

    AdvancedToggleListener(ExchangeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int visibility = activity.advancedSettingsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;

        activity.advancedSettingsLayout.setVisibility(visibility);
        // The new label comes from the current text, not from the visibility, so any text other
        // than the show string becomes the show string.
        activity.advancedToggleView.setText( activity.advancedToggleView.getText().toString().equals(activity.getString(R.string.show_advanced_settings)) ? activity.getString(R.string.hide_advanced_settings) : activity.getString(R.string.show_advanced_settings));
    }
}
