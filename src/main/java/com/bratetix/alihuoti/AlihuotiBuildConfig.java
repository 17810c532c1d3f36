/*
 * Fixed build flags for this module: release build with debugging off.
 */
package com.bratetix.alihuoti;

public final class AlihuotiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.alihuoti";
  public static final String BUILD_TYPE = "release";
}
