package com.raldelia.appHider;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.raldelia.appHider";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 109;
    public static final String VERSION_NAME = "10.9";
}
