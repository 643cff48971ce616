// Renamed TemporalAdjuster of the desugared library (library internals): adjustInto.
package j$.time;

public interface i {
  j$.time.temporal.m e(j$.time.temporal.m temporal);
}
