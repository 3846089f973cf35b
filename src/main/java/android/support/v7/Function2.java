/*
 * Two untyped arguments in and one untyped result out.
 */
package android.support.v7;

public interface Function2 {
    Object invoke(Object first, Object second);
}
