// Renamed kotlin Function3, e.g. a Column's compiled content: (scope, composer, changed flags).
package unnamed;

public interface TripleArgFunction<P1, P2, P3, R> {
  R invoke(P1 p1, P2 p2, P3 p3);
}
