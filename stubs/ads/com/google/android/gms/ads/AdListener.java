/*
 * Stand-in for Google Mobile Ads (the SDK is not rebuilt): only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
