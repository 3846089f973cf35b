/*
 * Watches network changes through a broadcast receiver that onStart registers and onStop
 * unregisters. Each broadcast runs reportConnectivity, which reads the active network, stores its
 * type, sorts it by speed with isFast and tells the Listener.
 */
package android.support.v7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class DefaultConnectivityMonitor implements ConnectivityMonitor {

    public final Context context;
    public final ConnectivityMonitor.Listener listener;
    // The type of the last reported network, -1 for none.
    public int networkType;
    public boolean isRegistered;
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DefaultConnectivityMonitor.this.reportConnectivity();
        }
    };

    public DefaultConnectivityMonitor(Context context, ConnectivityMonitor.Listener listener, int type) {
        // The application context is kept, so the registration holds on to no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.networkType = type;
    }

    @Override
    public void onStart() {
        // The flag makes repeated onStart calls harmless. Because CONNECTIVITY_ACTION is sticky,
        // the current state is reported right after registering.
        if (!isRegistered) {
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }
    }

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws, so the flag guards this call.
        if (isRegistered) {
            context.unregisterReceiver(connectivityReceiver);
            isRegistered = false;
        }
    }

    public void reportConnectivity() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, and that counts as
        // disconnected.
        boolean isConnected = info != null && info.isConnected();
        networkType = isConnected ? info.getType() : -1;
        // isFast is reached only when connected, so info is never null there.
        listener.onConnectivityChanged(networkType, isConnected, isConnected && isFast(info));
    }

    // Wi-Fi and Ethernet count as fast, and so does a mobile network above 2G.
    public static boolean isFast(NetworkInfo info) {
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Example: an EDGE connection reports not fast, while LTE and any subtype not listed fall
        // to default and report fast.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
