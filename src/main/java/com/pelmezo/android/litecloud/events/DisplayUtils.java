package com.pelmezo.android.litecloud.events;

import android.content.Context;

/**
 * Conversions between density independent pixels and device pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() { /* no instance */ }

    /**
     * Rounds half up: 3 dp at density 1.5 gives 5 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds half up: 1080 px at density 3 gives 360 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
