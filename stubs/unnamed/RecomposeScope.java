// Renamed Compose runtime RecomposeScopeImpl: block is the restart lambda (updateScope).
package unnamed;

public final class RecomposeScope {
  public kb0 block;
}
