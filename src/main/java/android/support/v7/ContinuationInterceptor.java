/*
 * A context element that wraps continuations and takes them back. KEY is one shared anonymous key
 * object for it.
 */
package android.support.v7;

public interface ContinuationInterceptor extends CoroutineContext.Element {

    CoroutineContext.Key KEY = new CoroutineContext.Key() {
    };

    /**
     * Takes back a continuation this interceptor made, once its frame is done.
     */
    void releaseInterceptedContinuation(Continuation<?> continuation);
}
