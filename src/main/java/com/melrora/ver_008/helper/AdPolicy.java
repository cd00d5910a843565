/*
 * Wraps one private SharedPreferences file that holds settings, score and progress counters,
 * lifeline flags and two ad counters, each behind a getter and setter with a fixed default.
 * Setters use apply, so a value can be read at once while the disk write finishes in the
 * background. The ad checks count calls and report an ad as due on a fixed period. They report
 * none while the premium key, read through PrefsHelper, holds any non-empty value.
 */
package com.melrora.ver_008.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings, counters and lifeline flags, and the rules for when an ad is due. No ad is due
 * while the premium key holds a value.
 */
public class AdPolicy {

    private static final String PREFS_NAME = "setting_quiz_pref";
    // An immediate ad is due on every 5th check, a delayed one on every 7th.
    private static final int IMMEDIATE_AD_EVERY = 5;
    private static final int DELAYED_AD_EVERY = 7;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With premium, the method returns before the counter is touched, so the counter does not
     * advance. Otherwise the count is raised and saved on every call. Example with every 5: calls
     * one to four return false, the fifth stores 5 and returns true since 5 % 5 is 0, and the
     * tenth is due again.
     */
    private static boolean isAdDue(Context context, String counterKey, int every) {
        if (!PrefsHelper.getString(context, AppConstants.PREMIUM_KEY).equals("")) {
            return false;
        }
        int count = prefs(context).getInt(counterKey, 0) + 1;
        prefs(context).edit().putInt(counterKey, count).apply();
        return count % every == 0;
    }

    public static boolean isImmediateAdDue(Context context) {
        // Each kind of ad keeps its own counter, so checking one does not shift the other's
        // period.
        return isAdDue(context, "immediate_ad_count", IMMEDIATE_AD_EVERY);
    }

    public static boolean isDelayedAdDue(Context context) {
        return isAdDue(context, "delayed_ad_count", DELAYED_AD_EVERY);
    }

    public static boolean isSoundEnabled(Context context) {
        // Sound and vibration stay on until a setter stores something other than the on constant.
        return prefs(context).getString("sound", AppConstants.STATE_ON).equals(AppConstants.STATE_ON);
    }

    public static boolean isVibrationEnabled(Context context) {
        return prefs(context).getString("vibration", AppConstants.STATE_ON).equals(AppConstants.STATE_ON);
    }

    public static void setSound(Context context, String state) {
        prefs(context).edit().putString("sound", state).apply();
    }

    public static void setVibration(Context context, String state) {
        prefs(context).edit().putString("vibration", state).apply();
    }

    public static String getTextSize(Context context) {
        // Defaults to "16", one of the sizes the settings spinner offers, so a fresh install shows
        // a selected size.
        return prefs(context).getString("text_size", "16");
    }

    public static void setTextSize(Context context, String size) {
        prefs(context).edit().putString("text_size", size).apply();
    }

    public static int getCoins(Context context) {
        // A new player starts with 6 coins.
        return prefs(context).getInt("coins", 6);
    }

    public static void setCoins(Context context, int coins) {
        prefs(context).edit().putInt("coins", coins).apply();
    }

    public static int getTotalScore(Context context) {
        return prefs(context).getInt("total_score", 0);
    }

    public static void setTotalScore(Context context, int score) {
        prefs(context).edit().putInt("total_score", score).apply();
    }

    public static int getCountQuestionCompleted(Context context) {
        return prefs(context).getInt("count_question_completed", 0);
    }

    public static void setCountQuestionCompleted(Context context, int count) {
        prefs(context).edit().putInt("count_question_completed", count).apply();
    }

    public static int getRightAnswerCount(Context context) {
        return prefs(context).getInt("right_answer_count", 0);
    }

    public static void setRightAnswerCount(Context context, int count) {
        prefs(context).edit().putInt("right_answer_count", count).apply();
    }

    public static void setLevel(Context context, int level) {
        prefs(context).edit().putInt("level", level).apply();
    }

    public static void setInstructionsOpened(Context context, boolean opened) {
        prefs(context).edit().putBoolean("instructions_opened", opened).apply();
    }

    /**
     * The lifeline flags only go from false to true through their setters; resetLifelines is the
     * only way back to false.
     */
    public static boolean isFiftyFiftyUsed(Context context) {
        return prefs(context).getBoolean("fifty_fifty", false);
    }

    public static void setFiftyFiftyUsed(Context context) {
        prefs(context).edit().putBoolean("fifty_fifty", true).apply();
    }

    public static boolean isSkipUsed(Context context) {
        return prefs(context).getBoolean("skip", false);
    }

    public static void setSkipUsed(Context context) {
        prefs(context).edit().putBoolean("skip", true).apply();
    }

    public static boolean isResetTimerUsed(Context context) {
        return prefs(context).getBoolean("reset_timer", false);
    }

    public static void setResetTimerUsed(Context context) {
        prefs(context).edit().putBoolean("reset_timer", true).apply();
    }

    public static boolean isAudiencePollUsed(Context context) {
        return prefs(context).getBoolean("audience_poll", false);
    }

    public static void setAudiencePollUsed(Context context) {
        prefs(context).edit().putBoolean("audience_poll", true).apply();
    }

    public static void resetLifelines(Context context) {
        // All four flags are cleared in one edit, so they are written together.
        prefs(context).edit().putBoolean("fifty_fifty", false).putBoolean("skip", false)
                .putBoolean("reset_timer", false).putBoolean("audience_poll", false).apply();
    }
}
