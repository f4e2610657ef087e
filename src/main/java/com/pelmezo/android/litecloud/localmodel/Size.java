/*
 * Immutable width and height pair of plain ints; the constructor takes any values, zero or
 * negative included, without checks.
 */
package com.pelmezo.android.litecloud.localmodel;

public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @SuppressWarnings("unused")
    private int getWidth() {
        return width;
    }

    @SuppressWarnings("unused")
    private int getHeight() {
        return height;
    }
}
