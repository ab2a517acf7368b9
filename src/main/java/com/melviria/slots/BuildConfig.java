package com.melviria.slots;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melviria.blackjack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "blackjack";
  public static final int VERSION_CODE = 1023;
  public static final String VERSION_NAME = "1.1.23";
}
