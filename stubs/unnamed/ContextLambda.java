// R8-merged composable lambda capturing a Context and a String: kind picks the body it runs.
package unnamed;

import android.content.Context;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

public final class ContextLambda implements kb0 {
  private final int kind;
  private final Context context;
  private final String text;

  public ContextLambda(int kind, Context context, String text) {
    this.kind = kind;
    this.context = context;
    this.text = text;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    switch (kind) {
      case 11:
        return WidgetSkeletonSupportKt.widgetAwaitingFrameAccess(context, text, (Composer) composer, (Integer) changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
