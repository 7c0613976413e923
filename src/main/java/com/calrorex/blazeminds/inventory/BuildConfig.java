package com.calrorex.blazeminds.inventory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrorex.blazeminds.inventory";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendor_main";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "4.4";
  // The backend's address and the host that the connectivity check pings; a JVM system property
  // (base_url, ping_host) points them elsewhere, such as at a local test server.
  public static final String BASE_URL = System.getProperty("base_url", "https://pos-backend.example/inventory/android/pos_demo/");
  public static final String PING_HOST = System.getProperty("ping_host", "203.0.113.10");
}
