package android.support.v7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class i5 implements g5 {

    public final Context a;
    public final g5.a b;
    // The type of the last reported network, -1 for none.
    public int c;
    public boolean d;
    public final BroadcastReceiver e = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            i5.this.a();
        }
    };

    public i5(Context context, g5.a listener, int type) {
        this.a = context.getApplicationContext();
        this.b = listener;
        this.c = type;
    }

    @Override
    public void onStart() {
        if (!d) {
            a.registerReceiver(e, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            d = true;
        }
    }

    @Override
    public void onStop() {
        if (d) {
            a.unregisterReceiver(e);
            d = false;
        }
    }

    public void a() {
        NetworkInfo info = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnected();
        c = isConnected ? info.getType() : -1;
        b.a(c, isConnected, isConnected && a(info));
    }

    // Wi-Fi and Ethernet count as fast, and so does a mobile network above 2G.
    public static boolean a(NetworkInfo info) {
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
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
