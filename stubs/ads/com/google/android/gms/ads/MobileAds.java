/*
 * Stand-in for Google Mobile Ads (the SDK is not rebuilt): only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
