package com.pelmezo.android.litecloud;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelmezo.android.litecloud";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 51;
    public static final String VERSION_NAME = "0.5.0";
}
