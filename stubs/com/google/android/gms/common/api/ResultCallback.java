package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (com.google.android.gms.common.api, not served
 * by any reachable registry): called with the result of a pending call.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
