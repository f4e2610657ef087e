/*
 * Single-method callback that passes one String result to its receiver.
 */
package com.pelmezo.android.litecloud.events;

public interface ResultCallback2 {
    void onResult(String result);
}
