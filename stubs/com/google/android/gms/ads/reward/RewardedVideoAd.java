// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd (obtained from
// MobileAds.getRewardedVideoAdInstance). No ad ever fills: a load reports
// onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, isLoaded() stays false and
// show() has nothing to show. A reward comes only from a test calling grantRewardForTest.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit ID and request are ignored and nothing is fetched, unlike the SDK; only the
     * posted failure follows.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * TEST ONLY: plays the callbacks of a video watched to its end, in the SDK's order, as if an ad
     * had filled and the user had earned the reward and closed it.
     */
    public void grantRewardForTest(final String type, final int amount) {
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        });
        listener.onRewardedVideoAdClosed();
    }
}
