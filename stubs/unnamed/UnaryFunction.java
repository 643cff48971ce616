// Renamed kotlin Function1 (library internals).
package unnamed;

public interface UnaryFunction {
  Object invoke(Object a);
}
