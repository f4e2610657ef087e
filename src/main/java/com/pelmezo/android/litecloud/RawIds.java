/*
 * Declares one int compile-time constant, which Java inlines into any class that reads it.
 */
package com.pelmezo.android.litecloud;

public final class RawIds {
    public static final int digi_cert_sha2_secureserver_ca = 2131099648;
}
