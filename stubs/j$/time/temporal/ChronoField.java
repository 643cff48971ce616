// Stand-in for java.time.temporal.ChronoField of the desugared library (library internals), the
// fields Instant handles, each with its range.
package j$.time.temporal;

public enum ChronoField implements TemporalField {
  NANO_OF_SECOND(0, 999999999L),
  MICRO_OF_SECOND(0, 999999L),
  MILLI_OF_SECOND(0, 999L),
  INSTANT_SECONDS(Long.MIN_VALUE, Long.MAX_VALUE);

  public final ValueRange range;

  ChronoField(long min, long max) {
    this.range = new ValueRange(min, max);
  }

  public long checkValidValue(long value) {
    return range.checkValidValue(value, this);
  }

  @Override
  public long getFrom(Temporal temporal) {
    return temporal.getLong(this);
  }

  @Override
  public boolean isSupportedBy(Temporal temporal) {
    return temporal.isSupported(this);
  }

  @Override
  public Temporal adjustInto(Temporal temporal, long newValue) {
    return temporal.with(newValue, this);
  }

  /**
   * Gives the fixed range, whereas java.time's ChronoField asks temporal.range(this).
   */
  @Override
  public ValueRange rangeRefinedBy(Temporal temporal) {
    return range;
  }
}
