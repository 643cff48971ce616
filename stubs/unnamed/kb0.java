// Renamed kotlin Function2, the compiled form of a composable lambda: (composer, changed flags).
package unnamed;

public interface kb0 {
  Object invoke(Object composer, Object changed);
}
