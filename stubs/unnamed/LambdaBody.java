// R8-merged lambda class of the ComposableSingletons files: kind picks the lambda body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetSkeletonSupportKt;

public final class LambdaBody implements kb0 {
  private final int kind;

  public LambdaBody(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    switch (kind) {
      case 26:
        return ComposableSingletons$WidgetSkeletonSupportKt.invokeWidgetSkeletonSupportLambda((sj) composer, (Integer) changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
