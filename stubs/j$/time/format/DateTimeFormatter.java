// Stand-in for the desugared library's DateTimeFormatter (library internals): only ISO_INSTANT (g),
// handed on to java.time's ISO instant text.
package j$.time.format;

import j$.time.temporal.a;
import j$.time.temporal.m;

public final class DateTimeFormatter {
  public static final DateTimeFormatter g = new DateTimeFormatter();

  private DateTimeFormatter() {
  }

  public String format(m temporal) {
    return java.time.format.DateTimeFormatter.ISO_INSTANT.format(
        java.time.Instant.ofEpochSecond(temporal.i(a.INSTANT_SECONDS), temporal.i(a.NANO_OF_SECOND)));
  }
}
