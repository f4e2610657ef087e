/*
 * Immutable pairing of a name with an int count, fixed at construction; the fields and getters are
 * private, so nothing outside the class reads them.
 */
package com.pelmezo.android.litecloud.localmodel;

public final class NamedCount {
    private final String name;
    private final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    @SuppressWarnings("unused")
    private String getName() {
        return name;
    }

    @SuppressWarnings("unused")
    private int getCount() {
        return count;
    }
}
