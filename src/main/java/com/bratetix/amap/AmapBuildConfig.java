/*
 * Fixed build flags for this module: release, debug off.
 */
package com.bratetix.amap;

public final class AmapBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.amap";
  public static final String BUILD_TYPE = "release";
}
