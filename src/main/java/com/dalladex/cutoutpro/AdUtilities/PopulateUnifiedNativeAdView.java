/*
 * Binds a unified native ad to its view, all inside the constructor. Each asset view is looked up
 * by id and registered, then filled or hidden depending on whether the ad supplies that asset. The
 * ad is attached last.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalladex.cutoutpro.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Fills the asset views of ad_unified_layout from the ad, registers them on the ad view and
 * hands it the ad.
 */
public class PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        showText(adView.getBodyView(), nativeAd.getBody());
        showText(adView.getCallToActionView(), nativeAd.getCallToAction());
        // A missing icon is GONE, so it frees its space, while missing text only goes INVISIBLE
        // and keeps its slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called last, once every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Null text hides the view but keeps its layout space; otherwise the view is shown and cast to
     * TextView to take the text.
     */
    private void showText(View view, String text) {
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(text);
        }
    }
}
