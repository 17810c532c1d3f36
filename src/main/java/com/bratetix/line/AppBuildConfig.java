/*
 * Compile-time constants marking a release build with debug off, plus the application id.
 */
package com.bratetix.line;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.line";
  public static final String BUILD_TYPE = "release";
}
