package com.zenvivia.gat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvivia.gat";
  public static final String BUILD_TYPE = "releaseTW";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
}
