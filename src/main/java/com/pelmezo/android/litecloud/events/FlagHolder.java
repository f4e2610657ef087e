/*
 * Declares a final class whose only member is a private boolean flag.
 */
package com.pelmezo.android.litecloud.events;

public final class FlagHolder {
    private boolean flag;
}
