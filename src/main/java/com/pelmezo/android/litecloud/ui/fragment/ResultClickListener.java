/*
 * Start-button handler installed when a login event arrives. It opens the main activity with a
 * fade, finishes the current activity and then re-posts the event.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;

import de.greenrobot.event.EventBus;

final class ResultClickListener implements View.OnClickListener {
    final VideoPreviewFragment fragment;
    final LoginSuccessEvent result;

    ResultClickListener(VideoPreviewFragment videoPreviewFragment, LoginSuccessEvent loginSuccessEvent) {
        this.fragment = videoPreviewFragment;
        this.result = loginSuccessEvent;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(MainActivity.createIntent(this.fragment.getContext()));
        // overridePendingTransition has to follow startActivity directly for the fade to replace
        // that transition.
        this.fragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        this.fragment.getActivity().finish();
        // The event is posted only after the navigation calls and not as sticky, so only
        // subscribers registered at that moment receive it.
        EventBus.getDefault().post(this.result);
    }
}
