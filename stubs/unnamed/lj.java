// Renamed Compose runtime ComposableLambdaImpl: a composable lambda held under its key, invoked
// with two arguments (composer, changed) or three (scope, composer, changed).
package unnamed;

public final class lj implements kb0, TripleArgFunction<Object, Object, Object, Object> {
  private final int key;
  private final boolean tracked;
  private final Object block;

  public lj(int key, boolean tracked, Object block) {
    this.key = key;
    this.tracked = tracked;
    this.block = block;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    return ((kb0) block).invoke(composer, changed);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object invoke(Object scope, Object composer, Object changed) {
    return ((TripleArgFunction<Object, Object, Object, Object>) block).invoke(scope, composer, changed);
  }
}
