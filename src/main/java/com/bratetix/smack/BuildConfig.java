package com.bratetix.smack;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetix.smack";
  public static final String BUILD_TYPE = "release";
}
