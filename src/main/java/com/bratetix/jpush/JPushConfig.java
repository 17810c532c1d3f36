package com.bratetix.jpush;

/**
 * Compile-time constants are inlined into callers, which must recompile after any change.
 */
public final class JPushConfig {
    /**
     * Whether or not the package is a debug build.
     */
    public static final boolean DEBUG = false;
    /**
     * Package name for the package.
     */
    public static final String PACKAGE_NAME = "com.bratetix.jpush";
    /**
     * Build type for the package.
     */
    public static final String BUILD_TYPE = "release";
}
