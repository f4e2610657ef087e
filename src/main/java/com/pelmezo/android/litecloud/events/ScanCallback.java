/*
 * Receives the folder-name-to-paths map, possibly null, and the collected path list after a
 * gallery scan.
 */
package com.pelmezo.android.litecloud.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ScanCallback {
    void onScanComplete(HashMap<String, List<String>> allImages, ArrayList<String> paths);
}
