/*
 * An event with no fields or methods; any two instances carry identical state.
 */
package com.pelmezo.android.litecloud.events;

public final class ThreadsChangedEvent {
}
