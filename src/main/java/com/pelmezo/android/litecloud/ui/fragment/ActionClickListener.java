/*
 * Click handler that only calls the fragment's hideComposerPanels, whichever view was clicked.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    ActionClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.hideComposerPanels();
    }
}
