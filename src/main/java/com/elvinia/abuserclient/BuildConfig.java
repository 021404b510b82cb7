package com.elvinia.abuserclient;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elvinia.abuserclient";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 151;
    public static final String VERSION_NAME = "2.0.27";
    public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
}
