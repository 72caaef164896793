package cn.dordator.shequ;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.dordator.shequ";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 500709;
  public static final String VERSION_NAME = "5.7.9";
}
