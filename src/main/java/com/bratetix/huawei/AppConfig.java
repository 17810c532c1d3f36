package com.bratetix.huawei;

/**
 * Compile-time constants are inlined into callers, which must recompile after any change.
 */
public final class AppConfig {
    /**
     * Whether or not the package is a debug build.
     */
    public static final boolean DEBUG = false;
    /**
     * Package name for the package.
     */
    public static final String PACKAGE_NAME = "com.bratetix.huawei";
    /**
     * Build type for the package.
     */
    public static final String BUILD_TYPE = "release";
}
