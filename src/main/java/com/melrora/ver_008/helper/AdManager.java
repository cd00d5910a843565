/*
 * Static fields carry the selected level and the last level's counts from the play screen to the
 * result screen. Static helpers load and show interstitials, play short system tones and vibrate.
 */
package com.melrora.ver_008.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melrora.tyt.R;

/**
 * The chosen level and the last level's results, interstitial ads, the answer sounds and the
 * vibration.
 */
public class AdManager {

    /**
     * Defaults to 1; the four result counts below start at 0 as static ints.
     */
    public static int selectedLevel = 1;
    public static int totalQuestions;
    public static int rightAnswers;
    public static int wrongAnswers;
    public static int earnedCoins;

    private static ToneGenerator toneGenerator;

    /**
     * Loads an interstitial and shows it as soon as it is loaded.
     */
    public static void showAd(Context context) {
        // A new ad object is made on each call and shown from onAdLoaded, so the ad appears
        // whenever loading ends, not when this method returns.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.key));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showAdDelayed(final Context context, long delayMillis) {
        // Runs on the main thread after the delay, whichever thread posts it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showAd(context), delayMillis);
    }

    // Placeholder sounds: short system tones, so no sound files are needed.
    private static void playTone(int tone) {
        // One generator is made on the first tone, at volume 80 of 100, and reused for every later
        // tone; each tone lasts 150 ms.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(tone, 150);
    }

    public static void playRightSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public static void playWrongSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_NACK);
    }

    public static void playClickSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millis);
    }
}
