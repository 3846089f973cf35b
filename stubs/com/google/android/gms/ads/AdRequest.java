// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: the request the app builds
// for every load. No ad server stands behind it, so every load it goes with reports ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
