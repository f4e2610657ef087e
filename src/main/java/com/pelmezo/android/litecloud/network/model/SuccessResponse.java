package com.pelmezo.android.litecloud.network.model;

/**
 * Context.IO's answer to a delete; only its status is read.
 */
public final class SuccessResponse {
}
