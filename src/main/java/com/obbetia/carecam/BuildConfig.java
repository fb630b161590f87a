package com.obbetia.carecam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obbetia.carecam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hubble";
  public static final int VERSION_CODE = 261;
  public static final String VERSION_NAME = "2.6";
  public static final boolean ENABLE_MVR_SCHEDULING = true;
  public static final boolean ENABLE_SUBSCRIPTIONS = true;
}
