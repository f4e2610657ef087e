package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by any reachable registry): the
 * base of the kits that Fabric.with starts.
 */
public abstract class Kit {
}
