/*
 * A ConnectivityMonitor whose start and stop calls both do nothing.
 */
package android.support.v7;

public class NullConnectivityMonitor implements ConnectivityMonitor {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
