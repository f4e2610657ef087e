package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' OptionalPendingResult (com.google.android.gms.common.api, not
 * served by any reachable registry): a PendingResult that may already be there.
 */
public abstract class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public abstract boolean isDone();

    public abstract R get();
}
