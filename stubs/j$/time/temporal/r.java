// Renamed java.time.temporal.TemporalQueries of the desugared library (library internals): zoneId,
// chronology, precision, zone, offset, localDate, localTime. Each asks the temporal itself.
package j$.time.temporal;

import j$.time.j;

public final class r {
  public static final j a = new Query();
  public static final j b = new Query();
  public static final j c = new Query();
  public static final j d = new Query();
  public static final j e = new Query();
  public static final j f = new Query();
  public static final j g = new Query();

  private r() {
  }

  private static final class Query implements j {
    @Override
    public Object k(m temporal) {
      return temporal.b(this);
    }
  }
}
