package com.rendanex.channels.bridge;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sssoul.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hrgjpJp";
  public static final int VERSION_CODE = 186226;
  public static final String VERSION_NAME = "1.9.8";
  // Field from product flavor: hrgjp
  public static final String FLAVOR_channel = "hrgjp";
  // Field from product flavor: jp
  public static final String FLAVOR_region = "jp";
}
