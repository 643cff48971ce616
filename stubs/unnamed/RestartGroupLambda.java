// R8-merged restart lambda: kind picks the compiled composable it calls again.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RestartGroupLambda implements Function2<Composer, Integer, Unit> {
  private final int changed;
  private final int kind;
  private final SuspendLambdaInvoker content;

  public RestartGroupLambda(int changed, int kind, SuspendLambdaInvoker content) {
    this.changed = changed;
    this.kind = kind;
    this.content = content;
  }

  @Override
  public Unit invoke(Composer composer, Integer i) {
    switch (kind) {
      case 4:
        WidgetSkeletonSupportKt.restartRenderFreshOnEachUpdateAccess(content, changed, composer, i);
        return Unit.INSTANCE;
      default:
        throw new IllegalStateException("no restart of kind " + kind);
    }
  }
}
