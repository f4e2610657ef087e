package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result (com.google.android.gms.common.api, not served by any
 * reachable registry): the result that a ResultCallback is handed.
 */
public interface Result {
}
