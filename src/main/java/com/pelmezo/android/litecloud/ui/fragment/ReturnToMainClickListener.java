/*
 * Start-button handler installed by DelayedShowRunnable. It opens the main activity with a fade
 * and finishes the current one, posting no login event.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;

final class ReturnToMainClickListener implements View.OnClickListener {
    final DelayedShowRunnable runnable;

    ReturnToMainClickListener(DelayedShowRunnable delayedShowRunnable) {
        this.runnable = delayedShowRunnable;
    }

    @Override
    public final void onClick(View view) {
        this.runnable.fragment.startActivity(MainActivity.createIntent(this.runnable.fragment.getContext()));
        // This call must directly follow startActivity so the fade replaces the default
        // transition.
        this.runnable.fragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        this.runnable.fragment.getActivity().finish();
    }
}
