/*
 * Stand-in for Google Mobile Ads (the SDK is not rebuilt): only the members the app calls.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdClosed();

    void onRewardedVideoCompleted();
}
