/*
 * A one-argument function from Object to Object, applied through transform.
 */
package android.support.v7;

public interface UnaryFunction {
    Object transform(Object obj);
}
