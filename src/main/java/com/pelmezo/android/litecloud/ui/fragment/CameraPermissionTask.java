/*
 * Checks off the main thread that camera use and external-storage reading are both granted. On the
 * main thread it then dismisses the fragment's progress dialog and either opens the camera or
 * requests the two permissions under code 11.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.FileUtils;

final class CameraPermissionTask extends AsyncTask<Object, Object, Object> {
    final ComposerFragment fragment;

    CameraPermissionTask(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    @NonNull
    protected final Object doInBackground(Object... params) {
        // Granted means both checks return 0. A denied camera check skips the storage check.
        return this.fragment.getActivity().checkSelfPermission("android.permission.CAMERA") == 0 && this.fragment.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    @Override
    protected final void onPostExecute(Object object) {
        Boolean granted = (Boolean) object;
        super.onPostExecute(granted);
        this.fragment.progressDialog.dismiss();
        if (granted) {
            // The camera is given the fragment's cameraFile as read when this callback runs, not
            // when the task was started.
            FileUtils.openCamera(this.fragment.getActivity(), this.fragment.cameraFile);
            return;
        }
        // Code 11 tells this request apart from the audio (9) and file (10) requests in the
        // permission-result callback.
        this.fragment.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 11);
    }

    @NonNull
    private Boolean checkCameraPermissions() {
        return this.fragment.getActivity().checkSelfPermission("android.permission.CAMERA") == 0 && this.fragment.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    private void onCameraPermissionResult(Boolean granted) {
        super.onPostExecute(granted);
        this.fragment.progressDialog.dismiss();
        if (granted) {
            FileUtils.openCamera(this.fragment.getActivity(), this.fragment.cameraFile);
            return;
        }
        this.fragment.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 11);
    }
}
