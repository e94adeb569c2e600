package com.elverel.ipl.live;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iaz.ipl.live.cricket.match";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iazipllivecricketmatch";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
