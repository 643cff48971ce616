// Renamed Compose runtime rememberComposableLambda and Glance Text, handing on to the Glance stand-in.
package unnamed;

import androidx.glance.text.TextKt;

public final class ComposeBuilders {
  private ComposeBuilders() {
  }

  /** Nothing is remembered between passes: each pass wraps the block afresh. */
  public static ComposableLambdaImpl rememberComposableLambda(int key, Object block, Composer composer) {
    return new ComposableLambdaImpl(key, true, block);
  }

  public static void text(String text, WidgetModifier modifier, TextStyle style, int maxLines, Composer composer, int changed, int defaults) {
    TextKt.Text(text, modifier.glance, style.glance, maxLines);
  }
}
