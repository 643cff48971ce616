// Renamed java.time.temporal.TemporalUnit of the desugared library (library internals): addTo.
package j$.time.temporal;

public interface s {
  m r(m temporal, long amount);
}
