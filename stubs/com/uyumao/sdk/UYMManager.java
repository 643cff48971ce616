// Stand-in for the Umeng UYM SDK's UYMManager: sends nothing; it only remembers the six switches so
// that the app's toggle can be seen.
package com.uyumao.sdk;

import android.content.Context;

public final class UYMManager {
  public static final boolean[] enabled = new boolean[7];

  private UYMManager() {
  }

  public static void enableYm1(Context context, boolean on) { enabled[1] = on; }

  public static void enableYm2(Context context, boolean on) { enabled[2] = on; }

  public static void enableYm3(Context context, boolean on) { enabled[3] = on; }

  public static void enableYm4(Context context, boolean on) { enabled[4] = on; }

  public static void enableYm5(Context context, boolean on) { enabled[5] = on; }

  public static void enableYm6(Context context, boolean on) { enabled[6] = on; }
}
