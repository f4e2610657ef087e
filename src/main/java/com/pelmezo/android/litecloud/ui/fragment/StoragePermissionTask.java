/*
 * Runs as an AsyncTask: the permission query runs in doInBackground, and onPostExecute, on the
 * main thread, dismisses the fragment's progress dialog before acting on the result.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.FileUtils;

/**
 * Checks read-storage permission off the main thread, then either opens the photo picker or asks
 * for the permission.
 */
final class StoragePermissionTask extends AsyncTask<Object, Object, Object> {
    final ComposerFragment fragment;

    StoragePermissionTask(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The int result, 0 for granted or -1 for denied, is boxed and handed to onPostExecute.
        return this.fragment.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    protected final void onPostExecute(@NonNull Object object) {
        Integer result = (Integer) object;
        super.onPostExecute(result);
        this.fragment.progressDialog.dismiss();
        // Other values fall to default and do nothing beyond closing the dialog.
        switch (result) {
            case -1: {
                // Code 8 marks this request in the permission-result callback, apart from the 9,
                // 10 and 11 used by the sibling tasks.
                this.fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 8);
                break;
            }
            case 0: {
                FileUtils.openPhotoPicker(this.fragment.getActivity());
                break;
            }
            default: {
                break;
            }
        }
    }

    private Integer checkStoragePermission() {
        return this.fragment.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Same handling as onPostExecute, except that a grant opens the gallery rather than the photo
     * picker.
     */
    private void onPermissionResult(@NonNull Integer result) {
        super.onPostExecute(result);
        this.fragment.progressDialog.dismiss();
        switch (result) {
            case -1: {
                this.fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 8);
                break;
            }
            case 0: {
                FileUtils.openGallery(this.fragment.getActivity());
                break;
            }
            default: {
                break;
            }
        }
    }
}
