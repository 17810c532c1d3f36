/*
 * Fixed build flags for this module: release build with debugging off.
 */
package com.bratetix.alipush;

public final class AlipushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.alipush";
  public static final String BUILD_TYPE = "release";
}
