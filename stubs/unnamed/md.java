// Renamed protobuf-lite throw helper (library internals): j refuses a change to an immutable map.
package unnamed;

public final class md {
  private md() {
  }

  public static void j() {
    throw new UnsupportedOperationException();
  }
}
