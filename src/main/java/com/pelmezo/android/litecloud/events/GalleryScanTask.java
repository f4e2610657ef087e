/*
 * Scans the device's external image store on a background thread for JPEG and PNG files, newest
 * modified first, and groups their paths by the name of the folder that holds them. doInBackground
 * builds the map and also appends each new path to the paths list handed in by the caller, so that
 * list is written on the worker thread. onPostExecute then passes the map and the same list to the
 * ScanCallback on the main thread, and a failed query yields a null map.
 */
package com.pelmezo.android.litecloud.events;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class GalleryScanTask extends AsyncTask {

    final Context context;
    /**
     * Filled in place by the worker thread, so the caller sees the added paths through the same
     * list object it passed in.
     */
    final ArrayList paths;
    final ScanCallback callback;

    GalleryScanTask(Context context, ArrayList paths, ScanCallback callback) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
    }

    @Nullable
    @Override
    protected final Object doInBackground(Object[] params) {
        // Keys are bare folder names, not full paths, so /a/Camera/x.jpg and /b/Camera/y.jpg land
        // in one list under "Camera".
        HashMap<String, List<String>> allImages = new HashMap<>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        // The two placeholders are bound to image/jpeg and image/png; ordering by DATE_MODIFIED
        // descending makes every list and paths newest first.
        Cursor mCursor = mContentResolver.query(
                mImageUri,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // A null cursor ends the scan with a null result, which onPostExecute still passes to the
        // callback, leaving paths as it was.
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                // 图片路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 父目录名称
                File parentFile = path == null ? null : new File(path).getParentFile();
                // Rows whose DATA is null or whose path has no parent directory are skipped
                // entirely and appear in neither the map nor paths.
                if (parentFile == null) {
                    continue;
                }
                String parentName = parentFile.getName();
                if (!allImages.containsKey(parentName)) {
                    List<String> images = new ArrayList<>();
                    images.add(path);
                    allImages.put(parentName, images);
                } else {
                    List<String> images = allImages.get(parentName);
                    images.add(path);
                }
                // 添加到总图片列表
                if (!paths.contains(path)) {
                    // The contains check also skips paths the caller had already put in the list,
                    // and it costs a linear scan per row.
                    paths.add(path);
                }
            }
            mCursor.close();
            return allImages;
        } else {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void onPostExecute(Object object) {
        // Runs on the main thread after doInBackground; the result is either the grouped map or
        // null.
        final HashMap<String, List<String>> allImages = (HashMap<String, List<String>>) object;
        super.onPostExecute(allImages);
        callback.onScanComplete(allImages, paths);
    }

    @Nullable
    private HashMap<String, List<String>> scanImages() {
        HashMap<String, List<String>> allImages = new HashMap<>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        Cursor mCursor = mContentResolver.query(
                mImageUri,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                // 图片路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 父目录名称
                File parentFile = new File(path).getParentFile();
                String parentName = parentFile.getName();
                if (!allImages.containsKey(parentName)) {
                    List<String> images = new ArrayList<>();
                    images.add(path);
                    allImages.put(parentName, images);
                } else {
                    List<String> images = allImages.get(parentName);
                    images.add(path);
                }
                // 添加到总图片列表
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
            mCursor.close();
            return allImages;
        } else {
            return null;
        }
    }

    /**
     * Hands a map and the shared paths list to the callback, the same delivery that onPostExecute
     * performs.
     */
    private void notifyResult(HashMap<String, List<String>> allImages) {
        super.onPostExecute(allImages);
        callback.onScanComplete(allImages, paths);
    }
}
