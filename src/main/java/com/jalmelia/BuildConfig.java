package com.jalmelia;

public final class BuildConfig
{
  public static final String APPLICATION_ID = "com.jalmelia";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "1.0";
  // Field from default config.
  public static final int VERSION_CODE = 14;
}
