/*
 * Gson fills this from getAvatar's reply; absent fields stay null.
 */
package com.pelmezo.android.litecloud.network.model;

public final class ProfileResponse {
    public String displayName;
    public Image image;

    public static final class Image {
        public String url;
    }
}
