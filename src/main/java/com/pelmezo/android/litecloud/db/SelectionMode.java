/*
 * Integer constants for single (1) and multiple (2) selection.
 */
package com.pelmezo.android.litecloud.db;

public final class SelectionMode {

    public final static int MODE_SINGLE = 1;
    public final static int MODE_MULTIPLE = 2;

    private static final int VALUES[] = {MODE_SINGLE, MODE_MULTIPLE};

    private SelectionMode() {}

    /**
     * clone returns a copy, leaving VALUES unchanged.
     */
    private static int[] values() {
        return VALUES.clone();
    }
}
