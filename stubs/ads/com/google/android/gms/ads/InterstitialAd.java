/*
 * Stand-in for Google Mobile Ads (the SDK is not rebuilt): only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loading marks the ad loaded at once and tells the listener; show() on a loaded ad opens and
 * closes it and unloads it.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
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
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
