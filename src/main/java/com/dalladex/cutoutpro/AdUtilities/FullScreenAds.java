/*
 * Extends View only to reach a Context and its resources. Constructing it starts loading an
 * interstitial ad into a static field and a native ad whose result is stored in MyApplicationClass
 * static fields. The interstitial listener reloads the ad after each close, so the shared instance
 * is ready to show again.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.Context;
import android.view.View;

import com.dalladex.cutoutpro.R;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class FullScreenAds extends View {

    /**
     * Static and shared across instances; each construction replaces it with a new, unloaded
     * instance.
     */
    public static InterstitialAd mInterstitialAd;
    Context context;

    public FullScreenAds(Context context) {
        super(context);
        // The field must be set before the load calls, because loadAdmobFullScreenAd builds the ad
        // from it.
        this.context = context;
        loadAdmobFullScreenAd();
        AdmobNativeAddLoad(context);
    }

    public void AdmobNativeAddLoad(Context context) {
        MobileAds.initialize(context, getResources().getString(R.string.ADMOB_APP_ID));

        new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.admob_fullscreen_ad))
                .build();


        AdLoader.Builder builder = new AdLoader.Builder(context, getResources().getString(R.string.admob_native_ad_main));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // On success, the builder and the ad overwrite the previous values in
                        // MyApplicationClass, where other code can read them later.
                        MyApplicationClass.builder2 = builder;
                        MyApplicationClass.nativeAppInstallAd2 = nativeAd;
                    }

                });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        // Loading starts only here; the loaded listener runs later and only on success.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public FullScreenAds loadAdmobFullScreenAd() {
        mInterstitialAd = new InterstitialAd(context);
        AdSettings.addTestDevice(getResources().getString(R.string.test_Device_Id));
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_ad));


        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_Device_Id)).build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_Device_Id)).build();

                // The same static instance is reloaded with a fresh request, so code holding
                // mInterstitialAd sees the next ad without reassigning it.
                mInterstitialAd.loadAd(adRequest);
            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });

        return null;
    }

}
