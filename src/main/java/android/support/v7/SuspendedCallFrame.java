/*
 * A continuation frame that holds the result and label fields a resumed call keeps between steps;
 * it adds no behaviour of its own.
 */
package android.support.v7;

/**
 * The frame of a call to Coroutines.invoke: the value it is resumed with, and its label, whose
 * sign bit marks a resume. Both are declared here, where ContinuationImpl.toString looks for label.
 */
public class SuspendedCallFrame extends ContextContinuationImpl {

    public Object result;
    public int label;

    public SuspendedCallFrame(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }
}
