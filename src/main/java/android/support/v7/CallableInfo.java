package android.support.v7;

/**
 * Declares no methods; it is the type of what a reference resolves to.
 */
public interface CallableInfo {
}
