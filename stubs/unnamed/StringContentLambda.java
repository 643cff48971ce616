// R8-merged scoped composable lambda (scope, composer, changed) capturing a String: kind picks the
// body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

public final class StringContentLambda implements TripleArgFunction<Object, Object, Object, Object> {
  private final int kind;
  private final String text;

  public StringContentLambda(int kind, String text) {
    this.kind = kind;
    this.text = text;
  }

  @Override
  public Object invoke(Object scope, Object composer, Object changed) {
    switch (kind) {
      case 5:
        return WidgetSkeletonSupportKt.renderAwaitingTextLabelAccess(text, (WidgetScope) scope, (Composer) composer, (Integer) changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
