// Stand-in for java.time.temporal.Temporal / TemporalAccessor of the desugared library (library
// internals), only the members Instant calls or overrides.
package j$.time.temporal;

import j$.time.TemporalQuery;

public interface Temporal {
  Temporal plus(long amountToAdd, TemporalUnit unit);

  Temporal minus(long amountToSubtract, TemporalUnit unit);

  Object query(TemporalQuery query);

  Temporal with(long newValue, TemporalField field);

  int get(TemporalField field);

  boolean isSupported(TemporalField field);

  long getLong(TemporalField field);

  Temporal with(TemporalAdjuster adjuster);

  // A supported ChronoField gives its own range, any other field refines it here.
  default ValueRange range(TemporalField field) {
    if (field instanceof ChronoField && !isSupported(field)) {
      throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
    }
    return field.rangeRefinedBy(this);
  }
}
