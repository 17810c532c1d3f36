package com.bratetix.rtcowt;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.bratetix.rtcowt";

  public static final String BUILD_TYPE = "release";
}
