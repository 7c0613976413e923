package com.calrorex.blazeminds.inventory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrorex.blazeminds.inventory";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendor_main";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "4.4";
  public static final String BASE_URL = "https://pos-backend.example/inventory/android/pos_demo/";
}
