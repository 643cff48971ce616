// Stand-in for the Compose runtime's rememberComposableLambda, as compiled composables call it.
package unnamed;

public final class ComposeBuilders {
  private ComposeBuilders() {
  }

  /** Nothing is remembered between passes: each pass wraps the block afresh. */
  public static ComposableLambdaImpl rememberComposableLambda(int key, Object block, Composer composer) {
    return new ComposableLambdaImpl(key, true, block);
  }
}
