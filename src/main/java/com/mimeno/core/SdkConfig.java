/*
 * Build-wide constants: version name and build code, protocol version, package name, release
 * channel and debug, beta and testing flags. They are static final constant variables, so javac
 * inlines them into callers, and changing one requires recompiling every class that reads it.
 */
package com.mimeno.core;

public final class SdkConfig {
    public static final boolean DEBUG = false;

    /**
     * Current SDK version name.
     */
    public static final String SDK_VERSION_NAME = "5.8.9";

    public static final String PACKAGE_NAME = "com.mimeno.core";

    @Deprecated
    public static final String PACKAGE_NAME_LEGACY = "com.mimeno.core";

    public static final String RELEASE_CHANNEL = "release";

    public static final String FLAVOR = "";

    public static final int RELEASE_CHANNEL_ID = 1;

    public static final String MIN_OS_VERSION = "1.0";

    public static final boolean IS_BETA = false;

    public static final boolean IS_DEBUG_LOG = false;

    public static final int PROTOCOL_VERSION = 289;

    public static final int SDK_BUILD_CODE = 589;

    public static final boolean IS_TESTING = false;

}
