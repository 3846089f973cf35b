/*
 * Looks up values by a path and a name within it.
 */
package android.support.v7;

public interface ValueTree {

    /**
     * The value named name at path.
     */
    Object find(String path, String name);
}
