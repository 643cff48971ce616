// Stand-in for java.time.temporal.ChronoUnit of the desugared library (library internals), the
// units Instant handles.
package j$.time.temporal;

public enum ChronoUnit implements TemporalUnit {
  NANOS, MICROS, MILLIS, SECONDS, MINUTES, HOURS, HALF_DAYS, DAYS;

  @Override
  public Temporal addTo(Temporal temporal, long amount) {
    return temporal.plus(amount, this);
  }
}
