// Stand-in for java.time.temporal.TemporalQuery of the desugared library (library internals):
// queryFrom.
package j$.time;

import j$.time.temporal.Temporal;

public interface TemporalQuery {
  Object queryFrom(Temporal temporal);
}
