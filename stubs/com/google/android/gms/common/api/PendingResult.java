package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api, not served
 * by any reachable registry): a call's result, handed to a callback on the main thread.
 */
public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
