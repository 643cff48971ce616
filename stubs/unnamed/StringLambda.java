// R8-merged composable lambda capturing a String: kind picks the body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringLambda implements Function2<Composer, Integer, Unit> {
  private final int kind;
  private final String text;

  public StringLambda(int kind, String text) {
    this.kind = kind;
    this.text = text;
  }

  @Override
  public Unit invoke(Composer composer, Integer changed) {
    switch (kind) {
      case 9:
        WidgetSkeletonSupportKt.renderAwaitingContentBodyAccess(text, composer, changed);
        return Unit.INSTANCE;
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
