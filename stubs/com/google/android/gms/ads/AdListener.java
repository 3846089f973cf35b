// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the callbacks of a banner or
// an interstitial. Here only onAdFailedToLoad is ever called, since no ad fills.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
