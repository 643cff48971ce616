// Renamed throw helpers of the desugared library (library internals).
package j$.time;

import java.time.DateTimeException;

public final class h {
  private h() {
  }

  public static void a(String message) {
    throw new DateTimeException(message);
  }

  public static void d(String message, Object value) {
    throw new j$.time.temporal.t(message + value);
  }
}
