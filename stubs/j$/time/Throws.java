// Throw helpers of the desugared library (library internals).
package j$.time;

import j$.time.temporal.UnsupportedTemporalTypeException;
import java.time.DateTimeException;

public final class Throws {
  private Throws() {
  }

  public static void dateTimeException(String message) {
    throw new DateTimeException(message);
  }

  public static void unsupportedTemporalType(String message, Object value) {
    throw new UnsupportedTemporalTypeException(message + value);
  }
}
