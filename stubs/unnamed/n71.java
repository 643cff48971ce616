// Renamed kotlin-stdlib enumEntries(values()), as the enums' entries.
package unnamed;

public final class n71 {
  private n71() {
  }

  public static <E extends Enum<E>> a00<E> y(E[] values) {
    return new a00<>(values);
  }
}
