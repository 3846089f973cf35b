/*
 * One shared instance marks a frame that has finished. Resuming it throws IllegalStateException,
 * and toString returns the same message.
 */
package android.support.v7;

/**
 * Stands in a finished frame's intercepted slot; it cannot be resumed.
 */
public final class CompletedContinuation implements Continuation<Object> {

    public static final CompletedContinuation INSTANCE = new CompletedContinuation();

    @Override
    public void resumeWith(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public String toString() {
        return "This continuation is already complete";
    }
}
