// Stand-in for java.time.temporal.TemporalUnit of the desugared library (library internals):
// addTo.
package j$.time.temporal;

public interface TemporalUnit {
  Temporal addTo(Temporal temporal, long amount);
}
