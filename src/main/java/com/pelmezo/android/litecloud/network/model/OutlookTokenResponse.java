package com.pelmezo.android.litecloud.network.model;

/**
 * Microsoft's token answer, which has Google's shape.
 */
public final class OutlookTokenResponse extends GmailTokenResponse {
}
