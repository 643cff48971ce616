// Renamed java.time.temporal.TemporalAdjuster of the desugared library (library internals).
package j$.time.temporal;

public interface n extends j$.time.i {
}
