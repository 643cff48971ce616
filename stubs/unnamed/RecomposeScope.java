// Stand-in for the Compose runtime's RecomposeScopeImpl: block is the restart lambda (updateScope).
package unnamed;

import kotlin.jvm.functions.Function2;

public final class RecomposeScope {
  public Function2<Composer, Integer, ?> block;
}
