/*
 * It takes no arguments, so an implementation must already hold the request it watches.
 */
package android.support.v7;

// Told when a download request starts (ListenerNotifier delivers it on the main thread).
public interface ControllerListener {
    void onControllerEvent();
}
