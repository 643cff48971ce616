// R8-merged restart lambda: kind picks the compiled composable it calls again.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

public final class RestartGroupLambda implements kb0 {
  private final int changed;
  private final int kind;
  private final SuspendLambdaInvoker content;

  public RestartGroupLambda(int changed, int kind, SuspendLambdaInvoker content) {
    this.changed = changed;
    this.kind = kind;
    this.content = content;
  }

  @Override
  public Object invoke(Object composer, Object i) {
    switch (kind) {
      case 4:
        return WidgetSkeletonSupportKt.restartRenderFreshOnEachUpdateAccess(content, changed, (Composer) composer, (Integer) i);
      default:
        throw new IllegalStateException("no restart of kind " + kind);
    }
  }
}
