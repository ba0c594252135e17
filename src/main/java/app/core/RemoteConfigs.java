package app.core;

public final class RemoteConfigs {
  public static final int getDefaultInt() {
    return PlatformConfig.defaultInt();
  }
  /**
   * Passes the default and the min and max bounds to ConfigReader as given.
   */
  public static final int getIntParam(String key, int defaultValue, int minValue, int maxValue) {
    return ConfigReader.readInt(key, defaultValue, minValue, maxValue);
  }
  public static final long getLongParam(String key, long defaultValue, long minValue, long maxValue) {
    return ConfigReader.readLong(key, defaultValue, minValue, maxValue);
  }
  public static final String getStringParam(String key) {
    return PlatformConfig.readString(key);
  }
  public static final boolean getBoolParam(String key, boolean defaultValue) {
    return ConfigReader.readBoolean(key, defaultValue);
  }

  /**
   * All arguments, including the trailing int and Object, go to ConfigReader unchanged.
   */
  public static int getIntParamDefaulted(String str, int i, int i2, int i3, int i4, Object obj) {
    return ConfigReader.readIntWithDefaults(str, i, i2, i3, i4, obj);
  }

  /**
   * All arguments, including the trailing int and Object, go to ConfigReader unchanged.
   */
  public static long getLongParamDefaulted(String str, long j, long j2, long j3, int i, Object obj) {
    return ConfigReader.readLongWithDefaults(str, j, j2, j3, i, obj);
  }
}
