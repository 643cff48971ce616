// Stand-in for java.time.temporal.UnsupportedTemporalTypeException of the desugared library
// (library internals).
package j$.time.temporal;

import java.time.DateTimeException;

public class UnsupportedTemporalTypeException extends DateTimeException {
  public UnsupportedTemporalTypeException(String message) {
    super(message);
  }
}
