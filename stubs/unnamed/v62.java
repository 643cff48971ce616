// Renamed kotlin.Triple as the app's code builds it: three values, a, b and c.
package unnamed;

public final class v62<A, B, C> {
  public final A a;
  public final B b;
  public final C c;

  public v62(A a, B b, C c) {
    this.a = a;
    this.b = b;
    this.c = c;
  }
}
