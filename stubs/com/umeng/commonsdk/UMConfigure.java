// Stand-in for the Umeng SDK's UMConfigure: the app only pre-initialises it and switches collection
// off; this sends nothing anywhere and only remembers the settings.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
  public static boolean logEnabled;
  public static String appKey;
  public static String channel;

  private UMConfigure() {
  }

  public static void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }

  public static void preInit(Context context, String key, String channelName) {
    appKey = key;
    channel = channelName;
  }

  public static void enableImeiCollection(boolean enabled) {
  }

  public static void enableImsiCollection(boolean enabled) {
  }

  public static void enableIccidCollection(boolean enabled) {
  }
}
