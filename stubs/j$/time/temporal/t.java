// Renamed java.time.temporal.UnsupportedTemporalTypeException of the desugared library (library
// internals).
package j$.time.temporal;

import java.time.DateTimeException;

public class t extends DateTimeException {
  public t(String message) {
    super(message);
  }
}
