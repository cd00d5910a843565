/*
 * Stand-in for Google Mobile Ads (the SDK is not rebuilt): only the members the app calls.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Loading marks the ad loaded at once and tells the listener; show() on a loaded ad plays it
 * through (opened, started, rewarded, completed, closed) and unloads it.
 */
public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoAdClosed();
        }
    }
}
