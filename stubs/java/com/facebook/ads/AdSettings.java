// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk): the ad
// service is not rebuilt here. Only the member this app calls.
package com.facebook.ads;

public class AdSettings {

    /**
     * Ignored here, where the SDK marks that device as a test device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
