/*
 * The context is fixed at construction and read through getContext. intercepted is a public slot
 * that stays null until other code assigns it, for example CompletedContinuation.INSTANCE.
 */
package android.support.v7;

/**
 * A frame that carries its context and the continuation its interceptor made for it.
 */
public abstract class ContextContinuationImpl extends ContinuationImpl {

    private final CoroutineContext context;
    public Continuation<Object> intercepted;

    public ContextContinuationImpl(Continuation<Object> completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    public CoroutineContext getContext() {
        return context;
    }
}
