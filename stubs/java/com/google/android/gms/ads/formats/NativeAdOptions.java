// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the ad service is not
// rebuilt here, so no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        /**
         * Ignored here, where the SDK applies these options to video in the native ad.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
