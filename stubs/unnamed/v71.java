// Renamed kotlin.Pair as the app's code builds it: two values, a and b.
package unnamed;

public final class v71<A, B> {
  public final A a;
  public final B b;

  public v71(A a, B b) {
    this.a = a;
    this.b = b;
  }
}
