/*
 * The int passed is the adapter position of the tapped row at the moment of the tap, as
 * ReorderAdapter reports it.
 */
package android.support.v7;

/**
 * Told which photo of the reorder grid was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(int i);
}
