package com.pelmezo.android.litecloud.network.model;

import java.util.List;

/**
 * The accounts a device token gets pushes for.
 */
public final class DeviceRegistration {
    public final List<String> emails;
    public final String token;

    public DeviceRegistration(List<String> emails, String token) {
        this.emails = emails;
        this.token = token;
    }
}
