/*
 * Single action with no arguments and no result, invoked through run.
 */
package com.pelmezo.android.litecloud;

public interface Callback2 {
    void run();
}
