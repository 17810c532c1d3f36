package lib.textview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "lib.textview";
  public static final String BUILD_TYPE = "release";
}
