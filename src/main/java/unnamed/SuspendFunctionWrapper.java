/*
 * Wraps a Function1 as a coroutine block of arity 2 whose receiver is a ChannelScope. invoke makes
 * a fresh copy through create, stores the receiver on it and runs invokeSuspend on that copy with
 * Unit. invokeSuspend rethrows a failed result, then returns transform applied to the receiver's
 * content.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Adapts a Function1 into a two-argument suspend block over a ChannelScope. Both nonce values
 * take identical paths.
 */
public final class SuspendFunctionWrapper extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Mutable and set only by create after construction, so invokeSuspend must run on an instance
     * produced by create, or it finds no receiver.
     */
    public Object receiver;
    public final int nonce;
    public final Function1 transform;

    public SuspendFunctionWrapper(Continuation continuationCallback, Function1 transform, int nonce) {
        super(2, continuationCallback);
        this.nonce = nonce;
        this.transform = transform;
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuationCallback2) {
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
            return ((SuspendFunctionWrapper) create(scope, (Continuation) continuationCallback)).invokeSuspend(Unit.INSTANCE);
        }
        ChannelScope scope2 = (ChannelScope) receiver;
        return ((SuspendFunctionWrapper) create(scope2, (Continuation) continuationCallback)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (this.nonce == 0) {
            ResultKt.throwOnFailure(result);
            ChannelScope scope = (ChannelScope) this.receiver;
            // The receiver is cast to ChannelScopeImpl, so any other ChannelScope implementation
            // fails here with ClassCastException. Whatever transform returns is returned unchanged
            // as the block's result.
            return transform.invoke(((ChannelScopeImpl) scope).getContent());
        }
        ResultKt.throwOnFailure(result);
        ChannelScope scope2 = (ChannelScope) this.receiver;
        return transform.invoke(((ChannelScopeImpl) scope2).getContent());
    }
}
