/*
 * Routes between the login screen and the main menu, and sets up static state that other screens
 * read: the two databases, the rewarded video ad and both contexts. Start requests from the menu
 * swap in the level list. PlayFragment reports score changes through a static listener set here.
 * The score is sent to the server without waiting, and the reply is only logged.
 */
package com.melrora.ver_008.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.gson.JsonObject;
import com.melrora.tyt.R;
import com.melrora.ver_008.fragment.LevelFragment2;
import com.melrora.ver_008.fragment.MainMenuFragment;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.helper.AdManager;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.BookmarkDb;
import com.melrora.ver_008.helper.LevelDb;
import com.melrora.ver_008.helper.PrefsHelper;

import app.messages.AppInfo;
import app.network.MessageApi;
import app.network.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Without a stored login status of "1" it opens the login screen; otherwise it shows the
 * main menu in fragment_container and posts every new total score to the leaderboard.
 */
public class MainActivity extends AppCompatActivity implements ListCallbacks, MainMenuFragment.StartListener, PlayFragment.ScoreListener {
    /**
     * Static so that other screens can reach these without a reference to this activity; they hold
     * values only after onCreate has passed the login check.
     */
    public static Context context;
    public static Context appContext;
    public static RewardedVideoAd rewardedVideoAd;
    public static LevelDb levelDb;
    public static BookmarkDb bookmarkDb;
    MessageApi apiService;

    /**
     * Short press effect: the view shrinks a little and springs back; the click sound plays when
     * sound is on.
     */
    public static void playClickEffect(View view, Activity activity) {
        // Scales from full size to 90% around the view's centre over 100 ms; the single reverse
        // repeat then returns it to full size, 200 ms in total.
        ScaleAnimation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
        if (AdPolicy.isSoundEnabled(activity)) {
            AdManager.playClickSound(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored status other than exactly "1" counts as logged out; the return skips all
        // setup, so none of the static fields are set on this path.
        if (!PrefsHelper.getString(this, AppConstants.LOGIN_STATUS_KEY).equals("1")) {
            startActivity(new Intent(this, login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        context = this;
        appContext = getApplicationContext();
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        levelDb = new LevelDb(this);
        bookmarkDb = new BookmarkDb(this);
        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);
        // The static listener is overwritten by each new MainActivity, so a running PlayFragment
        // reaches onScoreChanged on the latest one.
        PlayFragment.scoreListener = this;

        MainMenuFragment menu = new MainMenuFragment();
        menu.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, menu).commit();
    }

    @Override
    public void onStartRequested() {
        Bundle bundle = new Bundle();
        // Arguments passed to the level list; adding the transaction to the back stack lets back
        // return to the menu.
        bundle.putString("fromQue", "subCate");
        bundle.putString("altkategoriname", AppInfo.appName);
        LevelFragment2 fragment = new LevelFragment2();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack("tag")
                .commit();
    }

    @Override
    public void onScoreChanged(int newScore) {
        String userKey = PrefsHelper.getString(this, AppConstants.USER_KEY_PREF);
        // Sends the action name, the user key stored at login and the score as text; enqueue runs
        // the call off the main thread and returns at once.
        apiService.submitScore("score_update", userKey, String.valueOf(newScore)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("score", String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("retrohatas", t.toString());
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
    }

    /**
     * The menu has already cleared the login status, so the next start opens the login screen.
     */
    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onSignOut() {
        // Clearing the status makes the check in onCreate fail, so later starts open the login
        // screen until the user logs in again.
        PrefsHelper.putString(this, AppConstants.LOGIN_STATUS_KEY, "");
        startActivity(new Intent(this, login.class));
        finish();
    }
}
