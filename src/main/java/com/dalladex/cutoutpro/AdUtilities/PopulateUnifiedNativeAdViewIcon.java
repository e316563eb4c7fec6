/*
 * Runs the parent's full binding first, then also copies the ad's icon drawable onto a separate
 * button. With no icon, the button keeps whatever image it already had.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.widget.ImageButton;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Populates the ad view as PopulateUnifiedNativeAdView does and puts the ad's icon on the given
 * button (the eraser screen's ad button).
 */
public class PopulateUnifiedNativeAdViewIcon extends PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdViewIcon(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, ImageButton iconButton) {
        super(nativeAd, adView);
        if (nativeAd.getIcon() != null) {
            iconButton.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
    }
}
