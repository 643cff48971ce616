// Renamed kotlin Function2 (library internals).
package unnamed;

public interface BinaryFunction {
  Object invoke(Object a, Object b);
}
