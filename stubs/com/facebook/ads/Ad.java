// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: what every ad object is, handed back
// in the listener callbacks.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
