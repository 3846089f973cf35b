/*
 * A failure travels through resumeWith as a Result.Failure value, and invoke turns it back into a
 * thrown exception when the frame is re-entered.
 */
package android.support.v7;

public final class Coroutines {

    /**
     * A resumed frame (sign bit of its label set) clears the bit and ends the call with the value it
     * was resumed with, or throws its failure. Otherwise a given exception is thrown, and without one
     * the call suspends until its frame is resumed.
     */
    public static Object invoke(Exception exception, Continuation<?> continuation) throws Throwable {
        if (continuation instanceof SuspendedCallFrame) {
            SuspendedCallFrame frame = (SuspendedCallFrame) continuation;
            // Example: a frame resumed at label 2 arrives as 0x80000002; the mask leaves 2, and
            // the stored result is returned.
            if ((frame.label & 0x80000000) != 0) {
                // The bit is cleared first, so a later entry into the same frame is not taken for
                // a resume.
                frame.label &= 0x7fffffff;
                if (frame.result instanceof Result.Failure) {
                    throw ((Result.Failure) frame.result).exception;
                }
                return frame.result;
            }
        }
        if (exception != null) {
            throw exception;
        }
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    public static Object createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }
}
