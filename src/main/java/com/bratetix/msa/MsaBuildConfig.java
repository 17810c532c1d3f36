/*
 * Build-time constants for the com.bratetix.msa library, fixed to a non-debug release build.
 */
package com.bratetix.msa;

public final class MsaBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bratetix.msa";
  public static final String BUILD_TYPE = "release";
}
