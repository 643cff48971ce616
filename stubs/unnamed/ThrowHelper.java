// Stand-in for the protobuf-lite throw helper (library internals): refuses a change to an
// immutable map.
package unnamed;

public final class ThrowHelper {
  private ThrowHelper() {
  }

  public static void throwUnsupportedOperation() {
    throw new UnsupportedOperationException();
  }
}
