package unnamed;

import android.util.Log;

/**
 * Reports a call argument that failed validation; the caller then answers without doing the work.
 */
public final class Validation {
  private static final String TAG = "Validation";

  private Validation() {
  }

  public static void report(String message) {
    Log.w(TAG, message);
  }
}
