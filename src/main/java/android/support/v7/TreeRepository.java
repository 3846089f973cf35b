/*
 * Supplies the current ValueTree on demand.
 */
package android.support.v7;

public interface TreeRepository {

    /**
     * The current tree, or null when there is none.
     */
    ValueTree getTree();
}
