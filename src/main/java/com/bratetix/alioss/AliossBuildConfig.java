/*
 * Fixed build flags for this module: release build with debugging off.
 */
package com.bratetix.alioss;

public final class AliossBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.alioss";
  public static final String BUILD_TYPE = "release";
}
