/*
 * Checks off the main thread whether audio recording and external-storage writing are both
 * granted. Back on the main thread it dismisses the fragment's progress dialog, then either
 * switches the composer into recording mode or asks for both permissions. The dialog is dismissed
 * whichever way the check goes.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;

final class AudioPermissionTask extends AsyncTask<Object, Object, Object> {
    final ComposerFragment fragment;

    AudioPermissionTask(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    @NonNull
    protected final Object doInBackground(Object... params) {
        // Both checks must return 0, the framework's PERMISSION_GRANTED. The && skips the storage
        // check once audio is denied, and the boolean is boxed as the Object result.
        return this.fragment.getActivity().checkSelfPermission("android.permission.RECORD_AUDIO") == 0 && this.fragment.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    @Override
    protected final void onPostExecute(Object object) {
        Boolean granted = (Boolean) object;
        super.onPostExecute(granted);
        this.fragment.progressDialog.dismiss();
        // When granted, the record button replaces the text input, which is set to GONE so it
        // takes no layout space.
        if (granted) {
            this.fragment.recordButton.setVisibility(View.VISIBLE);
            this.fragment.messageInput.setVisibility(View.GONE);
            return;
        }
        // Request code 9 comes back in the fragment's permission-result callback to identify this
        // request. Both permissions are requested even if one is already granted.
        this.fragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
    }

    @NonNull
    private Boolean checkAudioPermissions() {
        return this.fragment.getActivity().checkSelfPermission("android.permission.RECORD_AUDIO") == 0 && this.fragment.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    private void onAudioPermissionResult(Boolean granted) {
        super.onPostExecute(granted);
        this.fragment.progressDialog.dismiss();
        if (granted) {
            this.fragment.recordButton.setVisibility(View.VISIBLE);
            this.fragment.messageInput.setVisibility(View.GONE);
            return;
        }
        this.fragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, 9);
    }
}
