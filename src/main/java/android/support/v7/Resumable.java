package android.support.v7;

/**
 * Declares no methods; something that is resumed with a value of type T.
 */
public interface Resumable<T> {
}
