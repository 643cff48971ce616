// Renamed Glance composition locals: the stand-in's LocalContext.
package unnamed;

import android.content.Context;

import androidx.glance.GlanceKt;
import androidx.glance.GlanceLocal;

public final class CompositionLocals {
  public static final GlanceLocal<Context> LocalContext = GlanceKt.getLocalContext();

  private CompositionLocals() {
  }
}
