// Stand-in for java.time.temporal.ValueRange of the desugared library (library internals):
// checkValidIntValue and checkValidValue.
package j$.time.temporal;

import java.time.DateTimeException;

public final class ValueRange {
  public final long min;
  public final long max;

  /**
   * Public here, whereas java.time's ValueRange is built only through ValueRange.of.
   */
  public ValueRange(long min, long max) {
    this.min = min;
    this.max = max;
  }

  public int checkValidIntValue(long value, TemporalField field) {
    if (min < Integer.MIN_VALUE || max > Integer.MAX_VALUE || value < min || value > max) {
      throw new DateTimeException("Invalid int value for " + field + ": " + value);
    }
    return (int) value;
  }

  public long checkValidValue(long value, TemporalField field) {
    if (value < min || value > max) {
      throw new DateTimeException("Invalid value for " + field + " (valid values " + min + " - " + max + "): " + value);
    }
    return value;
  }
}
