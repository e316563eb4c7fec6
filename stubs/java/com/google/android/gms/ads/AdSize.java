// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the ad service is not
// rebuilt here, so no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no size here; the SDK's BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
