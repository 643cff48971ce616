// R8-merged composable lambda class: kind picks the lambda body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetThemeSupportKt;

public final class IntLambdaBody implements kb0 {
  private final int kind;

  public IntLambdaBody(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    switch (kind) {
      case 1:
        return ComposableSingletons$WidgetThemeSupportKt.invokeThemeSupportCLambda((sj) composer, (Integer) changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
