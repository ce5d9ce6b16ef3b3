package com.brivenix;

/**
 * Compile-time build flags; DEBUG is also passed to the push agent's debug mode in BriveNix.
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.brivenix";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "yingyongbao";
    public static final int VERSION_CODE = 171;
    public static final String VERSION_NAME = "1.7.1";

    public static final boolean ENABLE_LOG = false;
}
