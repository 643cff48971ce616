// Renamed kotlin.ranges.IntProgression (first, last, step), handing on to kotlin-stdlib's.
package unnamed;

import java.util.Iterator;

import kotlin.ranges.IntProgression;

public final class gl0 implements Iterable<Integer> {
  private final IntProgression progression;

  public gl0(int first, int last, int step) {
    progression = IntProgression.Companion.fromClosedRange(first, last, step);
  }

  @Override
  public Iterator<Integer> iterator() {
    return progression.iterator();
  }
}
