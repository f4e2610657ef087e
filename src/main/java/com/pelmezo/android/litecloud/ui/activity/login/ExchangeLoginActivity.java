/*
 * Login screen for Exchange accounts that inflates its layout and attaches an
 * AdvancedToggleListener to the advanced-settings label.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public final class ExchangeLoginActivity extends BaseLoginActivity {
    /**
     * Package-private so that AdvancedToggleListener can read and change both views directly.
     */
    TextView advancedToggleView;
    LinearLayout advancedSettingsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_exchange);
        // Must run after setContentView, because findViewById needs the inflated layout.
        bindAdvancedViews();
    }

    private void bindAdvancedViews() {
        advancedToggleView = (TextView) findViewById(R.id.exchange_advancedTV);
        advancedSettingsLayout = (LinearLayout) findViewById(R.id.exchange_advancedLL);

        advancedToggleView.setOnClickListener(new AdvancedToggleListener(this));
    }
}
