/*
 * Implemented by row holders; ReorderAdapter.ItemHolder dims its row in onItemSelected.
 */
package android.support.v7;

/**
 * A row that reacts when a drag or swipe picks it up.
 */
public interface SelectableHolder {
    void onItemSelected();
}
