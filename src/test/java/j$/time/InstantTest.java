/*
 * Tests `j$.time.Instant` against `java.time.Instant`. It covers normalising negative nano
 * adjustments, ISO text, epoch milliseconds, arithmetic in units, field get/with, ordering,
 * hashing, the range check in `create`, and a Java serialization round trip. Several values are
 * compared directly with the JDK's.
 */
package j$.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.TemporalQueries;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.DateTimeException;
import org.junit.Test;

public class InstantTest {
  @Test
  public void arithmeticAndIsoTextAcrossNegativeNanoAdjustment() throws Exception {
    // -1.5 s is normalised to seconds -2 plus 500000000 nanos, so the nanos part stays
    // non-negative.
    Instant t = Instant.ofEpochSecond(0, -1500000000L);
    assertEquals(-2, t.seconds);
    assertEquals(500000000, t.nanos);
    assertEquals("1969-12-31T23:59:58.500Z", t.toString());
    // Epoch milliseconds are -2 × 1000 + 500 = -1500.
    assertEquals(-1500, t.toEpochMilli());
    assertEquals("1970-01-01T00:00:04.999999999Z", Instant.ofEpochSecond(5, -1).toString());
    // Edge pairs with carries both up and down are checked against the JDK's text and
    // milliseconds.
    for (long[] p : new long[][] {{-1, 1}, {7, -1000000001L}, {-86401, 999999999L}}) {
      java.time.Instant jdk = java.time.Instant.ofEpochSecond(p[0], p[1]);
      assertEquals(jdk.toString(), Instant.ofEpochSecond(p[0], p[1]).toString());
      assertEquals(jdk.toEpochMilli(), Instant.ofEpochSecond(p[0], p[1]).toEpochMilli());
    }
    assertEquals("1969-12-31T23:59:59Z", t.plus(500, ChronoUnit.MILLIS).toString());
    // -1.5 s plus 1,500,000 µs is zero, and the test expects the `EPOCH` constant itself to be
    // returned.
    assertSame(Instant.EPOCH, t.plus(1500000, ChronoUnit.MICROS));
    assertEquals(Instant.ofEpochSecond(-2, 499999999), t.minus(1, ChronoUnit.NANOS));
    // One day is 86400 s. 86400 − 1.5 gives 86398 s plus 500000000 nanos.
    assertEquals(Instant.ofEpochSecond(86398, 500000000), t.plus(1, ChronoUnit.DAYS));
    // -1.1 s plus 1.2 s (given as nanos only) gives 0.1 s.
    assertEquals(Instant.ofEpochSecond(0, 100000000), Instant.ofEpochSecond(-2, 900000000).plus(0, 1200000000));
    assertEquals(250000, t.with(250, ChronoField.MICRO_OF_SECOND).get(ChronoField.NANO_OF_SECOND));
    // Setting the value that is already there is expected to return the same instance.
    assertSame(t, t.with(500, ChronoField.MILLI_OF_SECOND));
    // 1000 falls outside the milliseconds range 0 to 999.
    assertThrows(DateTimeException.class, () -> t.with(1000, ChronoField.MILLI_OF_SECOND));
    assertEquals(-2, t.getLong(ChronoField.INSTANT_SECONDS));
    // `get` returns an int and rejects `INSTANT_SECONDS`, while `getLong` reads it.
    assertThrows(DateTimeException.class, () -> t.get(ChronoField.INSTANT_SECONDS));
    assertEquals(ChronoUnit.NANOS, t.query(TemporalQueries.PRECISION));
    assertEquals(Instant.ofEpochSecond(9, 9), t.with(Instant.ofEpochSecond(9, 9)));
    assertTrue(t.compareTo(Instant.ofEpochSecond(-2, 500000001)) < 0);
    // -3 s plus 1.5 s normalises to the same -2/500000000, so the hashes match.
    assertEquals(Instant.ofEpochSecond(-3, 1500000000).hashCode(), t.hashCode());
    // `create` rejects this seconds value with `DateTimeException`.
    assertThrows(DateTimeException.class, () -> Instant.create(31556889864403200L, 0));

    // Writes the instant with Java serialization and reads it back, expecting an equal instant.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(t);
    assertEquals(t, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
  }
}
