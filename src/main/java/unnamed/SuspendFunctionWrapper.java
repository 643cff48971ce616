package unnamed;

/**
 * Adapts a UnaryFunction into a two-argument suspend block over a ChannelScope. Both nonce values
 * take identical paths.
 */
public final class SuspendFunctionWrapper extends CoroutineBlock implements BinaryFunction {
    public Object receiver;
    public final int nonce;
    public final UnaryFunction transform;

    public SuspendFunctionWrapper(ContinuationCallback continuationCallback, UnaryFunction transform, int nonce) {
        // Arity 2: the receiver and the continuation.
        super(2, continuationCallback);
        this.nonce = nonce;
        this.transform = transform;
    }

    @Override
    public final ContinuationCallback create(Object receiver, ContinuationCallback continuationCallback2) {
        // Each call builds a new copy with the same transform and nonce, bound to the given
        // receiver.
        if (this.nonce == 0) {
            SuspendFunctionWrapper suspendFunctionWrapper = new SuspendFunctionWrapper(continuationCallback2, transform, 0);
            suspendFunctionWrapper.receiver = receiver;
            return suspendFunctionWrapper;
        }
        SuspendFunctionWrapper suspendFunctionWrapper2 = new SuspendFunctionWrapper(continuationCallback2, transform, 1);
        suspendFunctionWrapper2.receiver = receiver;
        return suspendFunctionWrapper2;
    }

    @Override
    public final Object invoke(Object receiver, Object continuationCallback) {
        if (this.nonce == 0) {
            ChannelScope scope = (ChannelScope) receiver;
            // A fresh copy per invoke keeps receivers from being shared between calls.
            return ((SuspendFunctionWrapper) create(scope, (ContinuationCallback) continuationCallback)).invokeSuspend(UnitValue.INSTANCE);
        }
        ChannelScope scope2 = (ChannelScope) receiver;
        return ((SuspendFunctionWrapper) create(scope2, (ContinuationCallback) continuationCallback)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (this.nonce == 0) {
            // A failed result is rethrown before the receiver is used.
            ThrowOnFailureKt.throwOnFailure(result);
            ChannelScope scope = (ChannelScope) this.receiver;
            // The receiver must be a ChannelScopeImpl, otherwise the cast throws.
            return transform.invoke(((ChannelScopeImpl) scope).getContent());
        }
        ThrowOnFailureKt.throwOnFailure(result);
        ChannelScope scope2 = (ChannelScope) this.receiver;
        return transform.invoke(((ChannelScopeImpl) scope2).getContent());
    }
}
