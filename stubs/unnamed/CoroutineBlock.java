// Renamed kotlin.coroutines SuspendLambda (library internals): a suspend block of the given arity
// that resumes completion; create binds a fresh copy, invokeSuspend runs the body.
package unnamed;

public abstract class CoroutineBlock implements ContinuationCallback {
  public final int arity;
  public final ContinuationCallback completion;

  public CoroutineBlock(int arity, ContinuationCallback completion) {
    this.arity = arity;
    this.completion = completion;
  }

  public abstract ContinuationCallback create(Object receiver, ContinuationCallback completion);

  public abstract Object invokeSuspend(Object result);
}
