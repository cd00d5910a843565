/*
 * Stand-in for Google Mobile Ads (the SDK is not rebuilt): only the members the app calls.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
