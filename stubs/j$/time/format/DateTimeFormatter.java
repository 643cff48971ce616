// Stand-in for the desugared library's DateTimeFormatter (library internals): only ISO_INSTANT,
// handed on to java.time's ISO instant text.
package j$.time.format;

import j$.time.temporal.ChronoField;
import j$.time.temporal.Temporal;

public final class DateTimeFormatter {
  public static final DateTimeFormatter ISO_INSTANT = new DateTimeFormatter();

  private DateTimeFormatter() {
  }

  public String format(Temporal temporal) {
    return java.time.format.DateTimeFormatter.ISO_INSTANT.format(
        java.time.Instant.ofEpochSecond(temporal.getLong(ChronoField.INSTANT_SECONDS), temporal.getLong(ChronoField.NANO_OF_SECOND)));
  }
}
