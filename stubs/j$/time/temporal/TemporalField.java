// Stand-in for java.time.temporal.TemporalField of the desugared library (library internals):
// getFrom, isSupportedBy, adjustInto, rangeRefinedBy.
package j$.time.temporal;

public interface TemporalField {
  long getFrom(Temporal temporal);

  boolean isSupportedBy(Temporal temporal);

  Temporal adjustInto(Temporal temporal, long newValue);

  ValueRange rangeRefinedBy(Temporal temporal);
}
