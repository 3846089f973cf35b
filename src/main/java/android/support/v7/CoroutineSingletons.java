/*
 * Its one constant is a sentinel, told apart from real results by identity.
 */
package android.support.v7;

public enum CoroutineSingletons {
    /**
     * Returned by a call that suspended: its result comes later through resumeWith.
     */
    COROUTINE_SUSPENDED
}
