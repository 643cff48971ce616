// Stand-in for the Compose runtime's ComposableLambdaImpl: a composable lambda held under its key,
// invoked with two arguments (composer, changed) or three (scope, composer, changed).
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableLambdaImpl implements Function2<Composer, Integer, Unit>, Function3<Object, Composer, Integer, Unit> {
  private final int key;
  private final boolean tracked;
  private final Object block;

  public ComposableLambdaImpl(int key, boolean tracked, Object block) {
    this.key = key;
    this.tracked = tracked;
    this.block = block;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Unit invoke(Composer composer, Integer changed) {
    return ((Function2<Composer, Integer, Unit>) block).invoke(composer, changed);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Unit invoke(Object scope, Composer composer, Integer changed) {
    return ((Function3<Object, Composer, Integer, Unit>) block).invoke(scope, composer, changed);
  }
}
