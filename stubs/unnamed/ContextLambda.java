// R8-merged composable lambda capturing a Context and a String: kind picks the body it runs.
package unnamed;

import android.content.Context;

import com.brirolor.starcurriculum.glance.WidgetSkeletonSupportKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContextLambda implements Function2<Composer, Integer, Unit> {
  private final int kind;
  private final Context context;
  private final String text;

  public ContextLambda(int kind, Context context, String text) {
    this.kind = kind;
    this.context = context;
    this.text = text;
  }

  @Override
  public Unit invoke(Composer composer, Integer changed) {
    switch (kind) {
      case 11:
        WidgetSkeletonSupportKt.widgetAwaitingFrameAccess(context, text, composer, changed);
        return Unit.INSTANCE;
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
