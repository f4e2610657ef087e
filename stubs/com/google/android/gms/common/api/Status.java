package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api, not served by any
 * reachable registry): the outcome of a call that returns nothing else.
 */
public final class Status implements Result {
}
