// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the ad service is not
// rebuilt here, so no ad ever loads. Only the members this app calls.
// The video never loads and its listener is never called, so nothing is rewarded here.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
    }

    /**
     * Always false here, where the SDK turns true once a video has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
