package com.pelmezo.android.litecloud.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

final class PriorityTask implements Comparable {
    public String key;
    public Runnable runnable;
    /**
     * Numbers come from one shared counter, so tasks of equal urgency run in creation order.
     */
    int sequence = MessagingController.sequenceCounter.getAndIncrement();
    boolean urgent;

    // Equal keys make equal tasks, so the queue's contains() finds a task that is already queued.
    @Override
    public final boolean equals(Object o) {
        return o instanceof PriorityTask && TextUtils.equals(((PriorityTask) o).key, this.key);
    }

    @Override
    public final int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        return this.compareWith((PriorityTask) o);
    }

    // Same key compares equal; urgent tasks come first, otherwise submission order.
    private int compareWith(@NonNull PriorityTask o) {
        // Equal keys tie regardless of urgency. Otherwise an urgent task sorts first (-1 against a
        // non-urgent one), else the lower sequence wins.
        if(TextUtils.equals(o.key, this.key)) {
            return 0;
        } else if(!o.urgent || this.urgent) {
            return !o.urgent && this.urgent ? -1 : this.sequence - o.sequence;
        } else {
            return 1;
        }
    }
}
