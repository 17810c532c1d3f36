package lib.shapeview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lib.shapeview";
  public static final String BUILD_TYPE = "release";
}
