/*
 * Wraps one String, possibly null, in a public mutable field set by the constructor.
 */
package com.pelmezo.android.litecloud.events;

public final class StringHolder {
    public String value;

    public StringHolder(String s) {
        this.value = s;
    }
}
