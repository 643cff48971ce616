// Renamed java.time.temporal.ChronoField of the desugared library (library internals), the fields
// Instant handles; b_3 is the field's range.
package j$.time.temporal;

public enum a implements q {
  NANO_OF_SECOND(0, 999999999L),
  MICRO_OF_SECOND(0, 999999L),
  MILLI_OF_SECOND(0, 999L),
  INSTANT_SECONDS(Long.MIN_VALUE, Long.MAX_VALUE);

  public final ValueRange b_3;

  a(long min, long max) {
    this.b_3 = new ValueRange(min, max);
  }

  // checkValidValue
  public long W(long value) {
    return b_3.b(value, this);
  }

  @Override
  public long O(m temporal) {
    return temporal.i(this);
  }

  @Override
  public boolean r(m temporal) {
    return temporal.h(this);
  }

  @Override
  public m U(m temporal, long newValue) {
    return temporal.c(newValue, this);
  }

  @Override
  public ValueRange rangeRefinedBy(m temporal) {
    return b_3;
  }
}
