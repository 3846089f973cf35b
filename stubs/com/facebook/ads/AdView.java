// Stand-in for Facebook Audience Network's com.facebook.ads.AdView, the banner view. No ad ever
// fills: loadAd() gets nothing and the view stays empty (the app sets no listener on it).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /**
     * Empty, unlike the SDK's AdView, which requests a banner; no callback follows either.
     */
    @Override
    public void loadAd() {
    }
}
