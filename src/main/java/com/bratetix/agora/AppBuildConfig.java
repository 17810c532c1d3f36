/*
 * Fixed build constants for a release build with debugging off and its application id.
 */
package com.bratetix.agora;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.agora";
  public static final String BUILD_TYPE = "release";
}
