package com.galnovel.fortunetarot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galnovel.fortunetarot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 9990;
  public static final String VERSION_NAME = "9.9.9";
}
