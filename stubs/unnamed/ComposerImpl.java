// Stand-in for the Compose runtime's ComposerImpl under the names the compiled composables cast to.
// The Glance stand-in draws each pass from scratch, so this composer never skips: every argument
// counts as changed, groups hold nothing, and no scope is kept for recomposition.
package unnamed;

import androidx.glance.GlanceLocal;

public class ComposerImpl implements Composer, sj, xj {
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

  public boolean changedInstance(Object value) {
    return true;
  }

  public void start(int key, Object objectKey, int kind, Object data) {
  }

  public void end(boolean isNode) {
  }

  public Object consume(GlanceLocal<?> local) {
    return local.getCurrent();
  }

  public boolean isSkipping() {
    return getSkipping();
  }

  public boolean changedValue(Object value) {
    return changed(value);
  }

  public boolean changedInt(int value) {
    return true;
  }

  public void startReplaceGroup(int key) {
  }

  public void endGroup(boolean isNode) {
  }

  @Override
  public void S(int key) {
    startReplaceGroup(key);
  }

  @Override
  public void p(boolean isNode) {
    endGroup(isNode);
  }

  @Override
  public boolean f(Object value) {
    return changedValue(value);
  }

  @Override
  public boolean h(Object value) {
    return changedInstance(value);
  }

  @Override
  public boolean d(int value) {
    return changedInt(value);
  }

  /** The stand-in provides no composition locals, so each reads as its default. */
  @Override
  public Object j(zy1 local) {
    return local.getDefault();
  }

  @Override
  public boolean y() {
    return getSkipping();
  }

  @Override
  public void N() {
    skipToGroupEnd();
  }
}
