/*
 * Keeps a list of ConnectivityMonitor objects tied to one application context, handed out through
 * a static instance that get() creates or replaces.
 */
package android.support.v7;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitorRegistry {

    public static ConnectivityMonitorRegistry instance;

    public final WeakReference<Context> context;
    public final List<ConnectivityMonitor> monitors = new ArrayList<>();

    public ConnectivityMonitorRegistry(Context context) {
        this.context = new WeakReference<>(context);
    }

    // One registry per application: a new application (a new process) starts an empty one.
    public static synchronized ConnectivityMonitorRegistry get(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The contexts are compared by identity. Once the weak reference is cleared it returns
        // null, so a fresh registry with an empty list replaces the old one.
        if (instance == null || instance.context.get() != applicationContext) {
            instance = new ConnectivityMonitorRegistry(applicationContext);
        }
        return instance;
    }
}
