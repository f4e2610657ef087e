package com.pelmezo.android.litecloud.localmodel;

/**
 * One slot of the provider grid: its label, its icon (a drawable id) and its provider key. A
 * blank slot has defaultStatus as label and key, and icon 0.
 */
public final class SlotStatus {
    public static final String defaultStatus = "default";

    public final String label;
    public final int priority;
    public final String description;

    public SlotStatus(String label, int priority, String description) {
        this.label = label;
        this.priority = priority;
        this.description = description;
    }
}
