package com.pritatra.university;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.prilerex.gkzy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 428;
  public static final String VERSION_NAME = "4.0.28";
  // Fields from build type: release
  public static final String API_URL = "http://www.app-host.example/v2_1/client/";
  public static final String WEB_URL = "http://www.app-host.example/v2_1/mobile/";
  public static final String STATIC_URL = "http://www.app-host.example";
  public static final String WEXIN_H5_URL = "http://www.app-host.example/tzywxNew/";
}
