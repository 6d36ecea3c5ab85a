package com.beldevia.testconfig;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.beldevia.testconfig";
  public static final String BUILD_TYPE = "debug";
}
