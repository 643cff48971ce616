// Renamed kotlin Function2 as the compiled RenderFreshOnEachUpdate takes its content: (composer, changed flags).
package unnamed;

public interface SuspendLambdaInvoker {
  Object invoke(Object composer, Object changed);
}
