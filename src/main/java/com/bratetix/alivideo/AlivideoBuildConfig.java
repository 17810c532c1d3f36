/*
 * Fixed build flags for this module: release build with debugging off.
 */
package com.bratetix.alivideo;

public final class AlivideoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.alivideo";
  public static final String BUILD_TYPE = "release";
}
