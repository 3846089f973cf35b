package android.support.v7;

/**
 * Declares no methods; it marks a continuation as one frame of a chain.
 */
public interface StackFrame {
}
