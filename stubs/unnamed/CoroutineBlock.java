// Renamed kotlin.coroutines SuspendLambda (library internals): create binds a fresh copy,
// invokeSuspend runs the body.
package unnamed;

public abstract class CoroutineBlock implements ContinuationCallback {
  public CoroutineBlock(int arity, ContinuationCallback completion) {
  }

  public abstract ContinuationCallback create(Object receiver, ContinuationCallback completion);

  public abstract Object invokeSuspend(Object result);
}
