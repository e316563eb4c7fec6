// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the ad service is not
// rebuilt here, so no ad ever loads. Only the members this app calls.
// No ad is ever delivered here; a test may subclass this to hand an ad in.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    /** The app icon, or null when the ad has none. */
    public abstract NativeAd.Image getIcon();

    /**
     * Does nothing here; in the SDK it releases the ad's resources.
     */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
