/*
 * ResultCallback bound to a GoogleSignInActivity whose onResult does nothing, so any Result passed
 * to it is discarded.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

final class NoopSignInCallbackE implements ResultCallback {
    final GoogleSignInActivity activity;

    NoopSignInCallbackE(GoogleSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Result result) {
    }
}
