/*
 * Click handler usable by any BaseLoginActivity: it starts SelectProviderActivity with a fade,
 * then finishes the current screen so back does not return to it.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

import com.pelmezo.android.litecloud.R;

/**
 * Toolbar navigation: back to the provider list, closing this screen.
 */
final class ProviderBackListener implements View.OnClickListener {
    final BaseLoginActivity activity;

    ProviderBackListener(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(SelectProviderActivity.getStartIntent(activity));
        activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        activity.finish();
    }
}
