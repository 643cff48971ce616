// Renamed java.time.temporal.TemporalQuery of the desugared library (library internals): queryFrom.
package j$.time;

public interface j {
  Object k(j$.time.temporal.m temporal);
}
