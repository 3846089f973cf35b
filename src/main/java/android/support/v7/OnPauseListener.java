/*
 * A listener with a single method and no arguments; it gets no detail about which request paused.
 */
package android.support.v7;

// Told when a download request is paused.
public interface OnPauseListener {
    void onPause();
}
