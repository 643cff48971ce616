// R8-merged composable lambda class: kind picks the lambda body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetThemeSupportKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntLambdaBody implements Function2<Composer, Integer, Unit> {
  private final int kind;

  public IntLambdaBody(int kind) {
    this.kind = kind;
  }

  @Override
  public Unit invoke(Composer composer, Integer changed) {
    switch (kind) {
      case 1:
        return ComposableSingletons$WidgetThemeSupportKt.invokeThemeSupportCLambda(composer, changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
