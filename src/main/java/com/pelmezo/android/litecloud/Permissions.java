/*
 * Builds the cloud-to-device message permission name from the application ID.
 */
package com.pelmezo.android.litecloud;

public final class Permissions {
    public static final String C2D_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
}
