// Renamed java.time.temporal.TemporalField of the desugared library (library internals): getFrom,
// isSupportedBy, adjustInto, rangeRefinedBy.
package j$.time.temporal;

public interface q {
  long O(m temporal);

  boolean r(m temporal);

  m U(m temporal, long newValue);

  ValueRange rangeRefinedBy(m temporal);
}
