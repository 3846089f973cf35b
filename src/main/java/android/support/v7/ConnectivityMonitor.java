/*
 * onStart and onStop switch watching on and off. The Listener gets the network type plus the
 * connected and fast flags.
 */
package android.support.v7;

public interface ConnectivityMonitor {

    void onStart();

    void onStop();

    interface Listener {
        void onConnectivityChanged(int type, boolean isConnected, boolean isFast);
    }
}
