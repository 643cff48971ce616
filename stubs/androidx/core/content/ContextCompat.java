// Stand-in for androidx.core's ContextCompat (served only as an AAR, which Maven here cannot put on
// the compile class path): the one member the app calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
  private ContextCompat() {
  }

  public static int checkSelfPermission(Context context, String permission) {
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }
}
