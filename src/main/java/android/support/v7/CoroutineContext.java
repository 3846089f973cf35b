/*
 * Elements are looked up by key; Element and Key are bare marker types.
 */
package android.support.v7;

public interface CoroutineContext {

    /**
     * The element stored under key, or null.
     */
    Element get(Key key);

    interface Element {
    }

    interface Key {
    }
}
