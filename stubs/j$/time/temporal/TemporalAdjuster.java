// Stand-in for java.time.temporal.TemporalAdjuster of the desugared library (library internals):
// adjustInto.
package j$.time.temporal;

public interface TemporalAdjuster {
  Temporal adjustInto(Temporal temporal);
}
