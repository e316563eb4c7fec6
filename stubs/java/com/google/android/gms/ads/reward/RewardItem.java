// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): the ad service is not
// rebuilt here, so no ad ever loads. Only the members this app calls.
// The app reads nothing from the reward; a test hands one in when it calls onRewarded itself.
package com.google.android.gms.ads.reward;

/**
 * Declares neither getType nor getAmount, which the SDK's interface has.
 */
public interface RewardItem {
}
