// Renamed kotlin.Lazy (lazy { }): the initializer runs once, on the first getValue().
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyValue {
  private final Lazy<?> lazy;

  public LazyValue(Function0<?> initializer) {
    lazy = LazyKt.lazy(initializer);
  }

  public Object getValue() {
    return lazy.getValue();
  }
}
