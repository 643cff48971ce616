// Stand-in for the Compose runtime's ComposerImpl, which the compiled composables cast to.
// The Glance stand-in draws each pass from scratch, so this composer never skips: every argument
// counts as changed, groups hold nothing, and no scope is kept for recomposition.
package unnamed;

import androidx.glance.GlanceLocal;

public class ComposerImpl implements Composer {
  public void startRestartGroup(int key) {
  }

  /** Null: nothing is recomposed later, so no restart block is needed. */
  public RecomposeScope endRestartGroup() {
    return null;
  }

  public boolean getSkipping() {
    return false;
  }

  public void skipToGroupEnd() {
  }

  public boolean changed(Object value) {
    return true;
  }

  public boolean changed(int value) {
    return true;
  }

  public boolean changedInstance(Object value) {
    return true;
  }

  public void start(int key, Object objectKey, int kind, Object data) {
  }

  public void end(boolean isNode) {
  }

  public void startReplaceGroup(int key) {
  }

  @Override
  public void endReplaceGroup() {
  }

  /** isSkipping, changedValue, changedInt and endGroup(false) are the names DayColumn*.kt use. */
  public boolean isSkipping() {
    return getSkipping();
  }

  public boolean changedValue(Object value) {
    return changed(value);
  }

  public boolean changedInt(int value) {
    return changed(value);
  }

  public void endGroup(boolean isNode) {
    endReplaceGroup();
  }

  public Object consume(GlanceLocal<?> local) {
    return local.getCurrent();
  }

  /** The stand-in provides no composition locals, so each reads as its default. */
  public Object consume(CompositionLocal local) {
    return local.getDefault();
  }
}
