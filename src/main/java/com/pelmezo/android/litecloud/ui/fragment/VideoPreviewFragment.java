/*
 * Shows a preview screen with a loading indicator and reveals a start button once a
 * LoginSuccessEvent arrives through EventBus or the delayed runnable fires. Whichever comes first
 * reveals the button, and whichever comes later sets its final click listener. The bus
 * registration follows onStart and onStop.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginSuccessEvent;

import de.greenrobot.event.EventBus;

public final class VideoPreviewFragment extends Fragment {
    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String emailKey = "email";
    Button startButton;
    @Nullable
    private String email;
    LinearLayout loadingIndicator;

    @NonNull
    public static VideoPreviewFragment newInstance(String email) {
        VideoPreviewFragment videoPreviewFragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(emailKey, email);
        videoPreviewFragment.setArguments(bundle);
        return videoPreviewFragment;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.fragment_video, viewGroup, false);
        view.findViewById(R.id.mailtime_preview).setOnClickListener(new VideoPreviewClickListener(this));
        // Without an arguments bundle, email stays null.
        if (this.getArguments() != null) {
            this.email = this.getArguments().getString(emailKey);
        }
        // Both views go into package fields so that DelayedShowRunnable and the event handler can
        // change them later.
        this.startButton = (Button) view.findViewById(R.id.start);
        this.loadingIndicator = (LinearLayout) view.findViewById(R.id.loading_indicator);
        // Show the start button after 30 seconds even if no event has arrived
        new Handler().postDelayed(new DelayedShowRunnable(this), 30000L);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration delivers the last LoginSuccessEvent posted as sticky, so an
            // event sent before the fragment started still reveals the button. The isRegistered
            // guard avoids registering twice across repeated starts.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            // Events posted while stopped are not delivered here, though sticky ones are replayed
            // at the next onStart.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Makes the same view changes as onEventMainThread.
     */
    private void showLoadedState(@NonNull LoginSuccessEvent loginSuccessEvent) {
        this.loadingIndicator.setVisibility(View.GONE);
        this.startButton.setVisibility(View.VISIBLE);
        this.startButton.setOnClickListener(new ResultClickListener(this, loginSuccessEvent));
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each matching event.
     * This one binds the start button to a ResultClickListener that carries the event.
     */
    public final void onEventMainThread(@NonNull LoginSuccessEvent loginSuccessEvent) {
        this.loadingIndicator.setVisibility(View.GONE);
        this.startButton.setVisibility(View.VISIBLE);
        this.startButton.setOnClickListener(new ResultClickListener(this, loginSuccessEvent));
    }
}
