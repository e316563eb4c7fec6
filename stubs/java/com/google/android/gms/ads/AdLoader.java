// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the ad service is not
// rebuilt here, so no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private AdLoader() {
    }

    /** Loads nothing: neither onUnifiedNativeAdLoaded nor the AdListener is called. */
    public void loadAd(AdRequest adRequest) {
    }

    public static class Builder {

        /**
         * Every builder call here ignores its argument, where the SDK keeps the ad unit, listener
         * and options for loadAd.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
