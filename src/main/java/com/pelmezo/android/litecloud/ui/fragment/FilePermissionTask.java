/*
 * Queries the read-storage permission state off the main thread. Back on the main thread it
 * dismisses the fragment's progress dialog, then either opens the file picker or requests the
 * permission under code 10.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

final class FilePermissionTask extends AsyncTask<Object, Object, Object> {
    final ComposerFragment fragment;

    FilePermissionTask(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // checkSelfPermission returns an int, boxed as Integer: 0 for granted, -1 for denied.
        return this.fragment.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    protected final void onPostExecute(@NonNull Object object) {
        Integer result = (Integer) object;
        super.onPostExecute(result);
        this.fragment.progressDialog.dismiss();
        // Only those two framework values are handled. Any other result just leaves the dialog
        // dismissed with nothing opened.
        switch (result) {
            case -1: {
                // Code 10 identifies this request in the fragment's permission-result callback.
                this.fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 10);
                break;
            }
            case 0: {
                this.fragment.openFilePicker();
                break;
            }
            default: {
                break;
            }
        }
    }

    private Integer checkFilePermission() {
        return this.fragment.getActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    private void onFilePermissionResult(@NonNull Integer result) {
        super.onPostExecute(result);
        this.fragment.progressDialog.dismiss();
        switch (result) {
            case -1: {
                this.fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 10);
                break;
            }
            case 0: {
                this.fragment.openFilePicker();
                break;
            }
            default: {
                break;
            }
        }
    }
}
