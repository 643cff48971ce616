// R8-merged scoped composable lambda (scope, composer, changed) capturing a String: kind picks the
// body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class StringContentLambda implements Function3<Object, Composer, Integer, Unit> {
  private final int kind;
  private final String text;

  public StringContentLambda(int kind, String text) {
    this.kind = kind;
    this.text = text;
  }

  @Override
  public Unit invoke(Object scope, Composer composer, Integer changed) {
    switch (kind) {
      case 5:
        WidgetSkeletonSupportKt.renderAwaitingTextLabelAccess(text, (WidgetScope) scope, composer, changed);
        return Unit.INSTANCE;
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
