package com.belvolio.kingofmath;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvolio.kingofmath.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "6.0-pro";
}
