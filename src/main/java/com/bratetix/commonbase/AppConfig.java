/*
 * Compile-time build constants: debug flag off, package name and release build type.
 */
package com.bratetix.commonbase;

public final class AppConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.bratetix.commonbase";
  public static final String buildType = "release";
}
