// Renamed java.time.temporal.Temporal / TemporalAccessor of the desugared library (library
// internals), only the members Instant calls or overrides.
package j$.time.temporal;

import j$.time.i;
import j$.time.j;

public interface m {
  m d(long amountToAdd, s unit);

  m a(long amountToSubtract, s unit);

  Object b(j query);

  m c(long newValue, q field);

  int g(q field);

  boolean h(q field);

  long i(q field);

  m k(i adjuster);

  // range(field): a supported ChronoField gives its own range, any other field refines it here.
  default ValueRange l(q field) {
    if (field instanceof a && !h(field)) {
      throw new t("Unsupported field: " + field);
    }
    return field.rangeRefinedBy(this);
  }
}
