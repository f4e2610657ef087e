/*
 * Holds the device's default display size as static pixel values inside a single-value enum. init,
 * or refreshSize, stores a Context and reads the display size from the window service into width
 * and height. loadDisplaySize and the dp getters reuse that stored context, so init must run
 * before them. Until init runs, width and height stay 0.
 */
package com.pelmezo.android.litecloud.events;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

/**
 * This class is a singleton that defines screen size.
 */
public enum ScreenSize {
    INSTANCE;

    /**
     * Pixel width from Display.getSize. It is static, so it is shared no matter how the instance
     * is reached.
     */
    public static float width;
    public Context context;
    private static float height;

    @NonNull
    public static ScreenSize getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any other size method, because they rely on the context stored here. Calling
     * it again overwrites both the context and the size.
     */
    public final void init(Context ScreenSizeContext) {
        this.context = ScreenSizeContext;

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("ConstantConditions") Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    /**
     * Same steps as init, used to re-read the size, for example after the display changes.
     */
    private void refreshSize(Context ScreenSizeContext) {
        this.context = ScreenSizeContext;

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("ConstantConditions") Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    /**
     * Uses the context already stored by init or refreshSize instead of taking a new one.
     */
    private void loadDisplaySize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    /**
     * Passes the stored pixel width and context to DisplayUtils.pxToDp.
     */
    private int getWidthPx() {
        return DisplayUtils.pxToDp(context, width);
    }

    private int getHeightPx() {
        return DisplayUtils.pxToDp(context, height);
    }

    public static float getWidth() {
        return width;
    }

    private static float getHeight() {
        return height;
    }
}
