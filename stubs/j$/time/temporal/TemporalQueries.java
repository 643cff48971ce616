// Stand-in for java.time.temporal.TemporalQueries of the desugared library (library internals):
// zoneId, chronology, precision, zone, offset, localDate, localTime. Each asks the temporal itself.
package j$.time.temporal;

import j$.time.TemporalQuery;

public final class TemporalQueries {
  public static final TemporalQuery ZONE_ID = new Query();
  public static final TemporalQuery CHRONO = new Query();
  public static final TemporalQuery PRECISION = new Query();
  public static final TemporalQuery ZONE = new Query();
  public static final TemporalQuery OFFSET = new Query();
  public static final TemporalQuery LOCAL_DATE = new Query();
  public static final TemporalQuery LOCAL_TIME = new Query();

  private TemporalQueries() {
  }

  private static final class Query implements TemporalQuery {
    @Override
    public Object queryFrom(Temporal temporal) {
      return temporal.query(this);
    }
  }
}
