package com.pelmezo.android.litecloud.events;

import android.support.annotation.NonNull;

/**
 * Thrown when an OAuth account belongs to a provider that isn't supported.
 */
public final class ProviderNotSupportedException extends Exception {
    @Override
    public final @NonNull String getMessage() {
        return "Provider Not supported!";
    }
}
