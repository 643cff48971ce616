// Renamed java.time.temporal.ChronoUnit of the desugared library (library internals), the units
// Instant handles.
package j$.time.temporal;

public enum b implements s {
  NANOS, MICROS, MILLIS, SECONDS, MINUTES, HOURS, HALF_DAYS, DAYS;

  @Override
  public m r(m temporal, long amount) {
    return temporal.d(amount, this);
  }
}
