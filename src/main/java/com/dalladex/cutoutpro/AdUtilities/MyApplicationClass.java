/*
 * Keeps a native ad and its loader builder in static fields, so any screen in the process can read
 * what was loaded elsewhere.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Holds the native ad that FullScreenAds preloads, for the exit dialogs of the screens.
 */
public class MyApplicationClass extends Application {

    public static AdLoader.Builder builder2;
    public static UnifiedNativeAd nativeAppInstallAd2;
}
