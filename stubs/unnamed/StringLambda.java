// R8-merged composable lambda capturing a String: kind picks the body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

public final class StringLambda implements kb0 {
  private final int kind;
  private final String text;

  public StringLambda(int kind, String text) {
    this.kind = kind;
    this.text = text;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    switch (kind) {
      case 9:
        return WidgetSkeletonSupportKt.renderAwaitingContentBodyAccess(text, (Composer) composer, (Integer) changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
