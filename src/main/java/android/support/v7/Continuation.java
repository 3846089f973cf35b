/*
 * The receiving end of a suspended computation: resumeWith hands it the outcome.
 */
package android.support.v7;

public interface Continuation<T> {

    /**
     * Resumes with a value, or with a failure made by Coroutines.createFailure.
     */
    void resumeWith(Object result);
}
