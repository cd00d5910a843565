/*
 * Runs one timed quiz level on Android. bindViews filters the shared question list down to the
 * selected level, shuffles it and calls showNextQuestion. A tap on one of the five option cards
 * goes through onClick, which logs the answer with recordAnswer, scores it with incrementCorrect
 * or wrongAnswerPenalty, and posts showNextQuestion one second later. QuestionTimer's onFinish
 * advances the same way when time runs out. Many static fields, remainingMillis above all, are
 * shared by all instances; remainingMillis lets a cancelled timer be rebuilt after a pause or a
 * dialog. Lifelines cost 4 coins each. At the end finishLevel compares correctCount with
 * LAST_LEVEL and either opens the score screen or shows a retry dialog.
 */
package com.melrora.ver_008.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.melrora.ver_008.helper.AppConstants;
import app.messages.QuizQuestion;
import app.messages.Survey;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.ReviewActivity;
import com.melrora.ver_008.activity.SettingActivity;
import com.melrora.ver_008.helper.AdManager;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.AppController;
import com.melrora.ver_008.helper.CircularProgressIndicator;
import com.melrora.ver_008.helper.NetworkUtil;
import com.melrora.ver_008.helper.PrefsHelper;
import com.melrora.ver_008.helper.TouchImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Listens for clicks on the five answer cards; the ids in onCreateView route them all to onClick.
 */
public class PlayFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so a timer tick can reach the ring even when it belongs to an earlier instance;
     * onTick looks it up again from rootView when it is null.
     */
    public static CircularProgressIndicator timerIndicator;
    /**
     * The main per-question countdown. showNextQuestion creates it with QUESTION_TIME_MS, and the
     * lifeline, dialog and lifecycle paths cancel or restart it.
     */
    public static QuestionTimer levelTimer;
    /**
     * Assigned by saveProgress and finishLevel. goToNextLevel and openResultScreen call apply on
     * it, so they depend on finishLevel having created it.
     */
    public static SharedPreferences.Editor prefEditor;
    public static Context appContext;
    /**
     * Static, so the last listener set by any instance gets every score change; saveProgress
     * catches the exception when none was set.
     */
    public static ScoreListener scoreListener;
    /**
     * Holds one Survey per answered question for the current level. It is static so other screens
     * can read it after this fragment is gone, and onCreateView clears it.
     */
    public static ArrayList<Survey> answerLog = new ArrayList<>();
    public static SharedPreferences prefs;
    /**
     * Milliseconds left on whichever timer ticked last, written by QuestionTimer.onTick. Zero
     * means there is nothing to resume, so every resume path checks for nonzero before building a
     * new QuestionTimer.
     */
    public static long remainingMillis = 0;
    /**
     * A copy of the current question's options; the display and the bookmark insert read indexes 0
     * to 4, so each question needs at least five options.
     */
    public static ArrayList<String> currentOptions;
    /**
     * Shared interstitial created in onCreateView; its listener pauses and restarts levelTimer
     * around the ad.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Level reached in the current category and subcategory. bindViews loads it from levelDb, and
     * finishLevel adds one on a pass and stores it back.
     */
    private static int currentLevel = 1;

    /**
     * Separate interstitial used only by loadInterstitial, which shows it as soon as it loads.
     */
    InterstitialAd interstitialHolder;
    public Button tryButton;
    public RelativeLayout checkLayout;
    CardView optionACard, optionBCard, optionCCard, optionDCard, optionECard;
    public Animation slideRightAnim1, slideRightAnim2, slideRightAnim3, slideRightAnim4, slideRightAnim5, fadeOut1, fiftyFifty;
    /**
     * A timer rebuilt from remainingMillis after onPause, a lifeline dialog or the no-internet
     * dialog. It ticks and finishes like levelTimer and replaces it until the next question.
     */
    public QuestionTimer questionTimer;
    public TextView questionNumberText, levelText;
    public TextView optionALabel, optionBLabel, optionCLabel, optionDLabel, optionELabel;
    public ImageView backButton, settingButton;
    public ScoreFragment scoreFragment;
    public LevelFragment2 levelFragment;
    public boolean isAnswering;
    ImageView questionEditButton;
    TouchImageView questionImage;
    public RelativeLayout innerLayout;
    ImageView zoomButton;
    int zoomLevel = 0;
    public ImageView fiftyFiftyButton;
    public ImageView skipButton;
    public ImageView resetTimerButton;
    public ImageView audienceButton;
    /**
     * Questions for this level after filterQuestions and shuffling; questionIndex points into it.
     */
    ArrayList<QuizQuestion> questions;
    public QuizQuestion currentQuestion;
    /**
     * 1 to 5 for the card whose text matches the answer, or 0 when none matched. Only the two
     * lifelines set it.
     */
    public int correctOption;
    int textSize;
    public static TextView questionText, questionTextCopy;
    /**
     * totalQuestions and completedCount start from stored values in bindViews and move with
     * levelScore: plus 5 for a right answer and minus 2 for a wrong one. questionIndex counts
     * questions shown, and correctCount and wrongCount count this level's answers.
     */
    public int totalQuestions, completedCount, levelScore, questionIndex, wrongCount, correctCount;
    /**
     * Replaced in bindViews by the stored coin count; each lifeline spends 4 and each rewarded ad
     * adds 4.
     */
    public int coinBalance = 6;
    /**
     * Reward given by the last finished level; it keeps its old value when correctCount earns no
     * tier.
     */
    public int lastReward = 6;
    /**
     * Running total of right answers across levels, read from and written back to AdPolicy on each
     * right answer.
     */
    public int rightAnswerCount;

    public TextView trueCountText, coinCountText, falseCountText, scoreText;
    AlertDialog dialog;
    public ImageView bookmarkButton;
    public static TextView option1Text, option2Text, option3Text, option4Text, option5Text;
    ProgressBar imageProgress, rightProgress, wrongProgress;
    private Animation blinkAnim;
    private View rootView;
    private CircularProgressIndicator progress1, progress2, progress3, progress4, progress5;

    /**
     * Bound to the thread that creates the fragment, so posted runnables run on that looper.
     */
    private final Handler handler = new Handler();
    /**
     * Posted with a delay by recordAnswer and QuestionTimer.onFinish. The null check stops it from
     * touching views if the fragment has been detached during the delay.
     */
    private final Runnable nextQuestionRunnable = () -> {
        if (getActivity() == null) return;
        showNextQuestion();
    };
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public PlayFragment() {
        // Built in the constructor because the field has no initializer. onCreateView registers it
        // with MainActivity's shared rewarded video ad.
        this.rewardedListener = new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // A finished rewarded video adds 4 coins. This is the same amount a lifeline
                // costs, so one video pays for one lifeline.
                PlayFragment.this.coinBalance += 4;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // When online, this falls back to the shared interstitial. If the interstitial is
                // not loaded, a new one is created and a load requested, and the method returns
                // unless isLoaded is already true. Coins are added only when show is reached.
                if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {
                    if (!interstitialAd.isLoaded()) {
                        interstitialAd = new InterstitialAd(getActivity());
                        interstitialAd.setAdUnitId(PlayFragment.this.getString(R.string.key));
                        AdRequest build = new AdRequest.Builder().build();
                        interstitialAd.loadAd(build);
                        if (!interstitialAd.isLoaded()) {
                            return;
                        }
                    }
                    interstitialAd.show();
                    PlayFragment.this.coinBalance += 4;
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Requests the next rewarded video as soon as one closes, so one may be ready for
                // the next prompt.
                PlayFragment.loadRewardedAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        };
    }

    RewardedVideoAdListener rewardedListener;

    /**
     * Static and bound to MainActivity's rewarded ad and context. It asks for a load only when no
     * ad is loaded, so repeated calls do not pile up requests.
     */
    public static void loadRewardedAd() {
        if (!MainActivity.rewardedVideoAd.isLoaded()) {
            String key = MainActivity.context.getResources().getString(R.string.key);
            MainActivity.rewardedVideoAd.loadAd(key, new AdRequest.Builder().build());
        }
    }


    /**
     * Resets the screen for the question at questionIndex and starts its timer. Callers must move
     * questionIndex forward first: onClick, useSkip and QuestionTimer.onFinish do so before this
     * runs.
     */
    private void showNextQuestion() {
        // The running level timer is stopped before its reference is replaced, so it cannot finish
        // later and advance the question a second time.
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        // A new timer is built every time because a CountDownTimer cannot be re-armed with a
        // different duration.
        levelTimer = new QuestionTimer(AppConstants.QUESTION_TIME_MS, AppConstants.TICK_INTERVAL_MS);
        levelTimer.start();
        // Any resume timer left over from a pause or dialog is stopped too. Otherwise two
        // countdowns would both finish and each would advance the question.
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        // Clearing both values means a later onResume or dialog will not rebuild a timer for the
        // previous question.
        AppConstants.elapsedMillis = 0;
        remainingMillis = 0;
        hideProgressIndicators();
        // At the level's question count the level ends. The code below still runs and resets the
        // cards, but the questionIndex check further down skips filling them once the list is used
        // up.
        if (questionIndex >= AppConstants.LEVEL_QUESTION_COUNT) {
            finishLevel();
        }
        // Undoes the right and wrong colors and the blink or fifty-fifty animations from the
        // previous answer.
        optionACard.setBackgroundResource(R.drawable.answer_bg);
        optionBCard.setBackgroundResource(R.drawable.answer_bg);
        optionCCard.setBackgroundResource(R.drawable.answer_bg);
        optionDCard.setBackgroundResource(R.drawable.answer_bg);
        optionECard.setBackgroundResource(R.drawable.answer_bg);
        optionACard.clearAnimation();
        optionBCard.clearAnimation();
        optionCCard.clearAnimation();
        optionDCard.clearAnimation();
        optionECard.clearAnimation();

        // onClick turns the cards off after a tap; they are turned back on only here, so each
        // question takes one answer.
        optionACard.setClickable(true);
        optionBCard.setClickable(true);
        optionCCard.setClickable(true);
        optionDCard.setClickable(true);
        optionECard.setClickable(true);
        // Each option text gets its own slide-in animation.
        option1Text.startAnimation(slideRightAnim1);
        option2Text.startAnimation(slideRightAnim2);
        option3Text.startAnimation(slideRightAnim3);
        option4Text.startAnimation(slideRightAnim4);
        option5Text.startAnimation(slideRightAnim5);
        questionTextCopy.startAnimation(fadeOut1);
        // Guards against a filtered list shorter than LEVEL_QUESTION_COUNT; past its end the cards
        // stay as they were.
        if (questionIndex < questions.size()) {
            currentQuestion = questions.get(questionIndex);
            int screenNumber = questionIndex;
            questionImage.resetZoom();
            zoomLevel = 0;
            // Shown as one-based. For example, questionIndex 0 with a count of 10 shows "1/10".
            questionNumberText.setText((screenNumber + 1) + "/" + AppConstants.LEVEL_QUESTION_COUNT);


            // A non-empty hint is treated as an image URL. The image and questionTextCopy are
            // shown and questionText is hidden; an empty hint shows the plain text view instead.
            if (!currentQuestion.getHint().isEmpty()) {
                zoomButton.setVisibility(View.VISIBLE);
                questionTextCopy.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);
                questionImage.setImageUrl(currentQuestion.getHint(), imageLoader);
                questionImage.setVisibility(View.VISIBLE);
                imageProgress.setVisibility(View.GONE);
                // Each tap zooms one step: 1.25, 1.5, 1.75, then 2.0. At 2.0 the counter goes back
                // to 0, so the next tap starts again at 1.25.
                zoomButton.setOnClickListener(view -> {
                    zoomLevel++;
                    if (zoomLevel == 1) {
                        questionImage.setZoom(1.25f);
                    } else if (zoomLevel == 2) {
                        questionImage.setZoom(1.5f);
                    } else if (zoomLevel == 3) {
                        questionImage.setZoom(1.75f);
                    } else if (zoomLevel == 4) {
                        questionImage.setZoom(2f);
                        zoomLevel = 0;
                    }

                    if (zoomLevel == 5) {
                        questionImage.setZoom(2f);
                        zoomLevel = 0;
                    }
                });


            } else {
                // Text-only question. The zoom control and image are hidden and the plain
                // questionText shows.
                zoomButton.setVisibility(View.GONE);
                questionImage.setVisibility(View.GONE);
                questionTextCopy.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);
            }

            System.out.println("img Question " + currentQuestion.getHint());

            // Question and option strings may hold HTML markup, so they are rendered through
            // Html.fromHtml.
            questionText.setText(Html.fromHtml(currentQuestion.getQuestion()));
            questionTextCopy.setText(Html.fromHtml(currentQuestion.getQuestion()));

            // A fresh list is made so that later changes to it do not affect the question object.
            currentOptions = new ArrayList<>();
            currentOptions.addAll(currentQuestion.getOptions());

            // Options are trimmed before display. The answer checks compare against the displayed
            // text, also trimmed.
            option1Text.setText(Html.fromHtml(currentOptions.get(0).trim()));
            option2Text.setText(Html.fromHtml(currentOptions.get(1).trim()));
            option3Text.setText(Html.fromHtml(currentOptions.get(2).trim()));
            option4Text.setText(Html.fromHtml(currentOptions.get(3).trim()));
            option5Text.setText(Html.fromHtml(currentOptions.get(4).trim()));

            // Bookmarks are keyed by getCorrectIndex. A returned id equal to that key marks the
            // question as bookmarked, and the tag set here drives the toggle in bindViews.
            int quizId = MainActivity.bookmarkDb.getBookmarkId(currentQuestion.getCorrectIndex());
            if (quizId == currentQuestion.getCorrectIndex()) {
                bookmarkButton.setImageResource(R.drawable.ic_mark);
                bookmarkButton.setTag("mark");
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_unmark);
                bookmarkButton.setTag("unmark");
            }
            // the fifth option holding an image name opens the drawing screen
            if (currentOptions.get(4).contains(".")) {
                // The trimmed fifth option is passed as the image to DrawActivity2, which opens on
                // top of the quiz.
                Intent intent = new Intent(getActivity(), DrawActivity2.class);
                intent.putExtra("question_img", String.valueOf(currentOptions.get(4).trim()));
                rootView.getContext().startActivity(intent);
            }
        }
        questionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View event) {
            }
        });

    }

    /**
     * Scores a right answer: feedback, counters, score text, and stored totals in AdPolicy. For
     * example, a levelScore of 8 becomes 13.
     */
    private void incrementCorrect() {

        playRightAnswerFeedback();
        correctCount++;
        trueCountText.setText(String.valueOf(correctCount));
        rightProgress.setProgress(correctCount);
        // All three score counters move together, so the stored total and the level score stay in
        // step.
        totalQuestions += 5;
        completedCount += 5;
        levelScore += 5;
        scoreText.setText(String.valueOf(levelScore));

        // Read, incremented and written back on each call, so the stored count survives across
        // levels and instances.
        rightAnswerCount = AdPolicy.getRightAnswerCount(appContext);
        rightAnswerCount++;
        AdPolicy.setRightAnswerCount(appContext, rightAnswerCount);
        AdPolicy.setTotalScore(appContext, totalQuestions);

        AdPolicy.setCountQuestionCompleted(appContext, completedCount);
    }

    /**
     * Static. It asks for a load when the shared interstitial is not ready and then calls show
     * either way.
     */
    public static void showInterstitial() {
        if (!interstitialAd.isLoaded()) {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        interstitialAd.show();
    }

    /**
     * Builds a one-off interstitial whose listener shows it the moment it loads. finishLevel calls
     * this at level end.
     */
    private void loadInterstitial() {
        interstitialHolder = new InterstitialAd(appContext);
        interstitialHolder.setAdUnitId(getString(R.string.key));
        interstitialHolder.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Showing from onAdLoaded means the ad appears as soon as it arrives, with no
                // separate show call.
                PlayFragment.this.interstitialHolder.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        loadAdRequest();
    }



    /**
     * Writes the static field, so the listener outlives this instance and is shared by every
     * PlayFragment.
     */
    public void setScoreListener(ScoreListener listener) {
        scoreListener = listener;
    }

    /**
     * Receives totalQuestions from saveProgress after each wrong answer and at level end.
     */
    public interface ScoreListener {
        void onScoreChanged(int newScore);
    }

    /**
     * Nothing is put in the bundle and the base method is not called, so no fragment state is
     * saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Shared request object reused by onCreateView and showInterstitial.
     */
    public static AdRequest adRequest;

    /**
     * Stops both timers and clears remainingMillis. A timer that fired after the views were gone
     * would touch released views, and a later onResume would rebuild a stale countdown.
     */
    @Override
    public void onDestroyView() {
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        remainingMillis = 0;
        if (questionTimer != null) {
            questionTimer.cancel();
        }

        super.onDestroyView();
    }

    /**
     * Zeroes the per-level counters when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        resetCounters();
        super.onDestroy();
    }

    /**
     * Cancels without clearing remainingMillis, so onResume can continue from the last tick.
     */
    @Override
    public void onPause() {
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }

        super.onPause();
    }

    /**
     * Rebuilds only the resume timer, from remainingMillis. For example, a pause at 12,400 ms
     * gives a new 12,400 ms countdown; levelTimer stays cancelled.
     */
    @Override
    public void onResume() {
        if (remainingMillis != 0) {
            questionTimer = new QuestionTimer(remainingMillis, AppConstants.TICK_INTERVAL_MS);
            questionTimer.start();
        }
        super.onResume();
        // Refreshes the coin count in case an ad reward changed it while the screen was in the
        // background.
        ensureAttached();
        coinCountText.setText(String.valueOf(coinBalance));
    }

    @Override
    public void onStart() {
        super.onStart();
        ensureAttached();
    }

    /**
     * Sets up the level screen. The order matters: animations, prefs and innerLayout must exist
     * before bindViews, because bindViews can call showNextQuestion at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play, container, false);
        scoreFragment = new ScoreFragment();

        // The level list screen that goToNextLevel shows after a failed level; its arguments come
        // from static fields on LevelFragment2.
        levelFragment = new LevelFragment2();
        Bundle levelArgs = new Bundle();
        levelArgs.putString("fromQue", LevelFragment2.sourceType);
        levelArgs.putString("altkategoriname", LevelFragment2.subCategoryName);
        levelFragment.setArguments(levelArgs);
        // All five cards route to onClick, which tells them apart by view id.
        int[] btnIds = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout, R.id.e_layout};
        questionEditButton = rootView.findViewById(R.id.question_edt);
        // Opens the drawing screen with the timer ring's current progress as an int string and the
        // question's hint.
        questionEditButton.setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), DrawActivity.class);
            intent.putExtra("question_timer", String.valueOf((int) timerIndicator.getProgress()));
            intent.putExtra("question_img", String.valueOf(currentQuestion.getHint()));
            view.getContext().startActivity(intent);
        });

        for (int id : btnIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // Kept in a static field and used by AdPolicy calls after the view is built.
        appContext = getActivity().getBaseContext();
        // The stored text size is parsed as an integer; a non-numeric value would throw here.
        textSize = Integer.valueOf(AdPolicy.getTextSize(getActivity()));
        // Clears the once-per-level lifeline flags so each lifeline can be used again in this
        // level.
        AdPolicy.resetLifelines(getActivity());
        getActivity().setTitle(getString(R.string.level_pre_text) + AdManager.selectedLevel);

        slideRightAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_a);
        slideRightAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_b);
        slideRightAnim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_c);
        slideRightAnim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_d);
        slideRightAnim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_e);
        fadeOut1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fiftyFifty = AnimationUtils.loadAnimation(getActivity(), R.anim.fifty_fifty);
        // Score fields are written to this private preferences file by saveProgress and
        // finishLevel.
        prefs = getActivity().getSharedPreferences("setting_quiz_pref", Context.MODE_PRIVATE);


        // Hidden until bindViews finds a connection and loads the first question.
        innerLayout = rootView.findViewById(R.id.innerLayout);
        innerLayout.setVisibility(View.GONE);
        // Binds views, loads stored totals and coins, and may start the first question and its
        // timer.
        bindViews();

        // Starts a new review log for this level.
        answerLog.clear();
        // Registers this instance's listener on MainActivity's shared rewarded ad, replacing any
        // listener an earlier instance set.
        MainActivity.rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);
        // The ring starts full at MAX_PROGRESS; onTick then sets it to whole seconds left.
        timerIndicator = rootView.findViewById(R.id.progressBarTwo);
        timerIndicator.setMaxProgress(AppConstants.MAX_PROGRESS);
        timerIndicator.setCurrentProgress(AppConstants.MAX_PROGRESS);

        // The shared interstitial is created and its load started here. Any failure is printed and
        // the quiz goes on without it.
        try {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.key));
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Called when the ad closes. start() runs levelTimer from its full duration
                    // again rather than from where it stopped.
                    PlayFragment.levelTimer.start();
                }

                @Override
                public void onAdOpened() {
                    // Pauses the question countdown while the ad covers the screen.
                    if (PlayFragment.levelTimer != null) {
                        PlayFragment.levelTimer.cancel();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Sound and vibration each follow their own stored setting; vibration lasts 100 ms.
     */
    private void playWrongAnswerFeedback() {
        if (AdPolicy.isSoundEnabled(getActivity())) {
            AdManager.playWrongSound(getActivity());
        }
        if (AdPolicy.isVibrationEnabled(getActivity())) {
            AdManager.vibrate(getActivity(), 100L);
        }
    }


    /**
     * Loads interstitialHolder with a request built here; interstitialHolder's listener shows the
     * ad once it arrives.
     */
    private void loadAdRequest() {
        AdRequest.Builder adRequest1 = new AdRequest.Builder();
        adRequest1.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest2 = adRequest1.build();
        interstitialHolder.loadAd(adRequest2);
    }

    /**
     * Writes the score counters to both AdPolicy and the private preferences, then notifies the
     * static listener. apply writes asynchronously.
     */
    private void saveProgress() {
        prefEditor = prefs.edit();
        AdPolicy.setCountQuestionCompleted(appContext, completedCount);
        prefEditor.putInt("total_score", totalQuestions);
        prefEditor.putInt("last_level_score", levelScore);
        prefEditor.putInt("count_question_completed", completedCount);
        prefEditor.apply();
        // With no listener set, the call throws and the catch prints the message, so saving is not
        // interrupted.
        try {
            scoreListener.onScoreChanged(totalQuestions);
        } catch (Exception e) {
            System.out.println("" + e.getMessage());
        }
    }


    /**
     * Checks only the first ring, since useAudiencePoll always shows all five together.
     */
    private void hideProgressIndicators() {
        if (progress1.getVisibility() == View.VISIBLE) {
            progress1.setVisibility(View.GONE);
            progress2.setVisibility(View.GONE);
            progress3.setVisibility(View.GONE);
            progress4.setVisibility(View.GONE);
            progress5.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps questions whose image field equals the keyword, compared in lower case; no match
     * gives an empty list.
     */
    public static ArrayList<QuizQuestion> filterQuestions(ArrayList<QuizQuestion> questionList, String keyword) {
        // Both sides are lower-cased, so "A" and "a" match. A null keyword or a null image field
        // would throw.
        String lowerKeyword = keyword.toLowerCase();
        ArrayList<QuizQuestion> filteredList = new ArrayList<>();
        for (QuizQuestion q : questionList) {
            String combinedText = "" + q.getImage().toLowerCase();
            if (combinedText.equals(lowerKeyword)) {
                filteredList.add(q);
            }
        }
        return filteredList;
    }


    /**
     * Static and null-checked, so it can be called before the views exist or after another
     * instance has replaced them. It sizes all five options and both question views.
     */
    public static void setOptionTextSize(int size) {
        System.out.println("+++++ test size  " + size);

        if (option1Text != null)
            option1Text.setTextSize(size);
        if (option2Text != null)
            option2Text.setTextSize(size);
        if (option3Text != null)
            option3Text.setTextSize(size);
        if (option4Text != null)
            option4Text.setTextSize(size);
        if (option5Text != null)
            option5Text.setTextSize(size);

        if (questionText != null)
            questionText.setTextSize(size);
        if (questionTextCopy != null)
            questionTextCopy.setTextSize(size);

    }

    /**
     * Scores a wrong answer and saves at once. Unlike a right answer, the updated totals reach
     * preferences and the listener immediately.
     */
    private void wrongAnswerPenalty() {
        hideProgressIndicators();
        playWrongAnswerFeedback();
        wrongCount++;
        // For example, a levelScore of 3 becomes 1; scores can go below zero.
        totalQuestions -= 2;
        completedCount -= 2;
        levelScore -= 2;
        saveProgress();
        falseCountText.setText(String.valueOf(wrongCount));
        wrongProgress.setProgress(wrongCount);
        scoreText.setText(String.valueOf(levelScore));
    }

    /**
     * Logs the question, its hint, its answer and the text the user chose. It then clears the
     * stored time and schedules showNextQuestion one second later, so the caller's colors stay
     * visible for that second.
     */
    public void recordAnswer(QuizQuestion question, TextView selectedOption) {
        answerLog.add(new Survey(question.getCorrectIndex(), question.getQuestion(), question.getHint(), question.getAnswer(), selectedOption.getText().toString(), question.getOptions(),
                question.getExplanation()));


        // Clearing the stored time here stops onResume or a dialog from restarting this question's
        // countdown.
        remainingMillis = 0;
        AppConstants.elapsedMillis = 0;
        handler.postDelayed(nextQuestionRunnable, 1000);
        scoreText.setText(String.valueOf(levelScore));

    }

    /**
     * Shown when a lifeline has already been used in this level. Both timers are paused, and OK
     * resumes from remainingMillis.
     */
    public void showLifelineDialog() {
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.lifeline_dialog, null);
        builder.setView(dialogView);

        TextView okButton = dialogView.findViewById(R.id.ok);

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        alert.setCancelable(false);


        // Only the resume timer is rebuilt. If nothing has ticked yet, remainingMillis is 0 and no
        // timer restarts.
        okButton.setOnClickListener(v -> {
            alert.dismiss();
            if (remainingMillis != 0) {
                questionTimer = new QuestionTimer(remainingMillis, 1000);
                questionTimer.start();
            }
        });
    }

    /**
     * Confirms leaving the level. Both timers are paused, and the time left is kept in
     * AppConstants.elapsedMillis so cancelling can continue from it.
     */
    public void showExitDialog(Activity activity) {
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        // Copied because the Save path clears remainingMillis, while the Cancel path needs the
        // value to restart.
        AppConstants.elapsedMillis = remainingMillis;
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_dialog);
        Button button_kaydet = dialog.findViewById(R.id.button_kaydet);
        Button button_iptal = dialog.findViewById(R.id.button_iptal);
        TextView textView_baslik = dialog.findViewById(R.id.textview_baslik);
        // Save leaves the level by popping the back stack and discards the time left.
        button_kaydet.setOnClickListener(v -> {
            ((MainActivity) activity).getSupportFragmentManager().popBackStack();
            // Coins spent on lifelines or earned from ads in this level are kept, as at its end.
            AdPolicy.setCoins(appContext, coinBalance);
            remainingMillis = 0;
            AppConstants.elapsedMillis = 0;
            dialog.dismiss();
        });

        // Cancel restarts levelTimer from the stashed time; for example, 9,000 ms left gives a
        // 9,000 ms countdown.
        button_iptal.setOnClickListener(v -> {

            dialog.dismiss();
            long millis = AppConstants.elapsedMillis;
            if (millis != 0) {
                levelTimer = new QuestionTimer(millis, 1000);
                levelTimer.start();
            }

        });
        dialog.show();
    }

    /**
     * Shows made-up poll percentages that always favor the right option. It costs 4 coins and can
     * be used once per level.
     */
    public void useAudiencePoll() {
        playClickFeedback();
        // The used-flag lives in AdPolicy, so it survives until resetLifelines.
        if (!AdPolicy.isAudiencePollUsed(getActivity())) {
            // With fewer than 4 coins, showNoInternetDialog either reports no connection or offers
            // a rewarded video.
            if (coinBalance >= 4) {
                correctOption = 0;
                coinBalance = coinBalance - 4;
                coinCountText.setText(String.valueOf(coinBalance));
                Random r = new Random();
                // share of the correct option, the rest is split among the others
                int x = r.nextInt(26) + 45;

                // The other four shares always add up to 100 minus x. Example: x 50 leaves y 50; w
                // 20 leaves z 30; v 10 leaves u 20; t 5 leaves s 15. Then 50+20+10+5+15 is 100.
                // The bounds keep z at least 10, u at least 5 and s at least 2.
                int y = 100 - x;
                int w = r.nextInt(y - 10 + 1);
                int z = y - w;
                int v = r.nextInt(z - 5 + 1);
                int u = z - v;
                int t = r.nextInt(u - 2 + 1);
                int s = u - t;
                progress1.setVisibility(View.VISIBLE);
                progress2.setVisibility(View.VISIBLE);
                progress3.setVisibility(View.VISIBLE);
                progress4.setVisibility(View.VISIBLE);
                progress5.setVisibility(View.VISIBLE);
                // Each option is matched against the answer, trimmed and ignoring case. A later
                // match overwrites an earlier one.
                if (option1Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 1;
                }
                if (option2Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 2;
                }
                if (option3Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 3;
                }
                if (option4Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 4;
                }
                if (option5Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 5;
                }

                // The right card gets x, and the others take w, v, t and s in the order set here.
                // If no option matched, no ring gets a value, but the coins are already spent.
                if (correctOption == 1) {
                    progress1.setCurrentProgress(x);
                    progress2.setCurrentProgress(w);
                    progress3.setCurrentProgress(v);
                    progress4.setCurrentProgress(t);
                    progress5.setCurrentProgress(s);
                } else if (correctOption == 2) {
                    progress2.setCurrentProgress(x);
                    progress3.setCurrentProgress(v);
                    progress4.setCurrentProgress(t);
                    progress1.setCurrentProgress(w);
                    progress5.setCurrentProgress(s);
                } else if (correctOption == 3) {
                    progress3.setCurrentProgress(x);
                    progress2.setCurrentProgress(v);
                    progress4.setCurrentProgress(t);
                    progress1.setCurrentProgress(w);
                    progress5.setCurrentProgress(s);
                } else if (correctOption == 4) {
                    progress4.setCurrentProgress(x);
                    progress2.setCurrentProgress(v);
                    progress3.setCurrentProgress(t);
                    progress1.setCurrentProgress(w);
                    progress5.setCurrentProgress(s);
                } else if (correctOption == 5) {
                    progress5.setCurrentProgress(x);
                    progress2.setCurrentProgress(v);
                    progress3.setCurrentProgress(t);
                    progress1.setCurrentProgress(w);
                    progress4.setCurrentProgress(s);
                }

                // The option letters stay visible next to the rings. onClick hides the rings again
                // on the next tap.
                optionALabel.setVisibility(View.VISIBLE);
                optionBLabel.setVisibility(View.VISIBLE);
                optionCLabel.setVisibility(View.VISIBLE);
                optionDLabel.setVisibility(View.VISIBLE);
                optionELabel.setVisibility(View.VISIBLE);
                AdPolicy.setAudiencePollUsed(getActivity());
            } else {
                showNoInternetDialog(getActivity());
            }


        } else {
            // Already used in this level, so the lifeline dialog appears instead.
            showLifelineDialog();
        }
    }

    /**
     * Reached from the back button; it plays the click feedback and then opens the exit dialog.
     */
    public void exitQuiz() {
        playClickFeedback();

        showExitDialog(getActivity());
    }
    /**
     * Shared by all buttons: click sound and a 100 ms vibration, each only when its setting is on.
     */
    public void playClickFeedback() {
        if (AdPolicy.isSoundEnabled(getActivity())) {
            AdManager.playClickSound(getActivity());
        }
        if (AdPolicy.isVibrationEnabled(getActivity())) {
            AdManager.vibrate(getActivity(), 100L);
        }
    }

    /**
     * Fades two wrong cards with the fiftyFifty animation. It costs 4 coins and can be used once
     * per level.
     */
    public void useFiftyFifty() {
        playClickFeedback();
        if (!AdPolicy.isFiftyFiftyUsed(getActivity())) {
            if (coinBalance >= 4) {
                correctOption = 0;
                coinBalance = coinBalance - 4;
                coinCountText.setText(String.valueOf(coinBalance));
                // Same matching as the audience poll: trimmed and case-insensitive, with the last
                // match winning.
                if (option1Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 1;
                }
                if (option2Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 2;
                }
                if (option3Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 3;
                }
                if (option4Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 4;
                }
                if (option5Text.getText().toString().trim().equalsIgnoreCase(questions.get(questionIndex).getAnswer().trim())) {
                    correctOption = 5;
                }
                // Each case fades two cards other than the right one; for example, a right answer
                // on C fades D and A. The cards stay clickable.
                if (correctOption == 1) {
                    optionBCard.startAnimation(fiftyFifty);
                    optionCCard.startAnimation(fiftyFifty);
                } else if (correctOption == 2) {
                    optionCCard.startAnimation(fiftyFifty);
                    optionDCard.startAnimation(fiftyFifty);
                } else if (correctOption == 3) {
                    optionDCard.startAnimation(fiftyFifty);
                    optionACard.startAnimation(fiftyFifty);
                } else if (correctOption == 4) {
                    optionACard.startAnimation(fiftyFifty);
                    optionBCard.startAnimation(fiftyFifty);
                } else if (correctOption == 5) {
                    optionBCard.startAnimation(fiftyFifty);
                    optionCCard.startAnimation(fiftyFifty);
                }

                AdPolicy.setFiftyFiftyUsed(getActivity());
            } else {
                showNoInternetDialog(getActivity());
            }

        } else {
            showLifelineDialog();
        }
    }

    /**
     * Restarts the question countdown from full for 4 coins, once per level.
     */
    public void useResetTimer() {
        playClickFeedback();
        if (!AdPolicy.isResetTimerUsed(getActivity())) {
            if (coinBalance >= 4) {
                coinBalance = coinBalance - 4;
                coinCountText.setText(String.valueOf(coinBalance));
                if (questionTimer != null) {
                    questionTimer.cancel();
                }
                remainingMillis = 0;
                if (levelTimer != null) {
                    levelTimer.cancel();
                }

                // CountDownTimer.start sets a fresh end time, so this runs the full
                // QUESTION_TIME_MS again; the resume timer stays cancelled.
                levelTimer.start();

                AdPolicy.setResetTimerUsed(getActivity());
            } else {
                showNoInternetDialog(getActivity());
            }

        } else {
            showLifelineDialog();
        }
    }

    /**
     * Handles a tap on an answer card. All cards are locked, the answer is logged and scored, the
     * right card is marked, and both timers stop. The next question is drawn by the delayed
     * runnable that recordAnswer posted.
     */
    @Override
    public void onClick(View view) {
        // Ignores taps once the question list is used up.
        if (questionIndex < questions.size()) {
            currentQuestion = questions.get(questionIndex);
            // Locking the cards blocks a second tap in the one-second gap before the next
            // question.
            optionACard.setClickable(false);
            optionBCard.setClickable(false);
            optionCCard.setClickable(false);
            optionDCard.setClickable(false);
            optionECard.setClickable(false);
            // Clears the audience poll rings left from this question.
            if (progress1.getVisibility() == View.VISIBLE) {
                progress1.setVisibility(View.GONE);
                progress2.setVisibility(View.GONE);
                progress3.setVisibility(View.GONE);
                progress4.setVisibility(View.GONE);
                progress5.setVisibility(View.GONE);
                optionALabel.setVisibility(View.VISIBLE);
                optionBLabel.setVisibility(View.VISIBLE);
                optionCLabel.setVisibility(View.VISIBLE);
                optionDLabel.setVisibility(View.VISIBLE);
                optionELabel.setVisibility(View.VISIBLE);
            }
            // Clears the time kept for the exit dialog, since this question is now answered.
            AppConstants.elapsedMillis = 0;
            switch (view.getId()) {
                case R.id.a_layout: {
                    // Logged before scoring, so the review list records the choice whether it is
                    // right or wrong.
                    recordAnswer(currentQuestion, option1Text);
                    // The chosen option counts as right when it matches the answer after trimming,
                    // ignoring case.
                    if (option1Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        questionIndex++;
                        incrementCorrect();
                        optionACard.setBackgroundResource(R.drawable.right_gradient);
                        optionACard.startAnimation(blinkAnim);
                        optionBCard.setBackgroundResource(R.drawable.answer_bg);
                        optionCCard.setBackgroundResource(R.drawable.answer_bg);
                        optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        optionECard.setBackgroundResource(R.drawable.answer_bg);
                    } else if (!option1Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        optionACard.setBackgroundResource(R.drawable.wrong_gradient);
                        wrongAnswerPenalty();
                        String answer = currentQuestion.getAnswer().trim();
                        // The other options are compared with exact, case-sensitive equals. An
                        // option differing from the answer only in case gets no highlight.
                        if (option2Text.getText().toString().trim().equals(answer)) {
                            optionBCard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.right_gradient);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option3Text.getText().toString().trim().equals(answer)) {
                            optionCCard.setBackgroundResource(R.drawable.right_gradient);
                            optionCCard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option4Text.getText().toString().trim().equals(answer)) {
                            optionDCard.setBackgroundResource(R.drawable.right_gradient);
                            optionDCard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option5Text.getText().toString().trim().equals(answer)) {
                            optionECard.setBackgroundResource(R.drawable.right_gradient);
                            optionECard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        }
                        // Both branches move questionIndex forward, so the delayed
                        // showNextQuestion draws the next question.
                        questionIndex++;
                    }
                    // Stopping both timers keeps them from finishing during the delay and skipping
                    // a further question.
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                        remainingMillis = 0;
                    }
                    break;
                }
                // Same steps as the A card, with B as the chosen option and the others checked for
                // the highlight.
                case R.id.b_layout: {
                    recordAnswer(currentQuestion, option2Text);
                    if (option2Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        questionIndex++;
                        incrementCorrect();
                        optionBCard.setBackgroundResource(R.drawable.right_gradient);
                        optionBCard.startAnimation(blinkAnim);
                        optionACard.setBackgroundResource(R.drawable.answer_bg);
                        optionCCard.setBackgroundResource(R.drawable.answer_bg);
                        optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        optionECard.setBackgroundResource(R.drawable.answer_bg);
                    } else if (!option2Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        String answer = currentQuestion.getAnswer().trim();
                        optionBCard.setBackgroundResource(R.drawable.wrong_gradient);
                        wrongAnswerPenalty();
                        if (option1Text.getText().toString().trim().equals(answer)) {
                            optionACard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.right_gradient);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option3Text.getText().toString().trim().equals(answer)) {
                            optionCCard.setBackgroundResource(R.drawable.right_gradient);
                            optionCCard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option4Text.getText().toString().trim().equals(answer)) {
                            optionDCard.setBackgroundResource(R.drawable.right_gradient);
                            optionDCard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option5Text.getText().toString().trim().equals(answer)) {
                            optionECard.setBackgroundResource(R.drawable.right_gradient);
                            optionECard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        }
                        questionIndex++;
                    }
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                        remainingMillis = 0;
                    }
                    break;
                }
                // Same steps as the A card, with C as the chosen option.
                case R.id.c_layout: {
                    recordAnswer(currentQuestion, option3Text);
                    if (option3Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        questionIndex++;
                        incrementCorrect();
                        optionCCard.setBackgroundResource(R.drawable.right_gradient);
                        optionCCard.startAnimation(blinkAnim);
                        optionACard.setBackgroundResource(R.drawable.answer_bg);
                        optionBCard.setBackgroundResource(R.drawable.answer_bg);
                        optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        optionECard.setBackgroundResource(R.drawable.answer_bg);
                    } else if (!option3Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        optionCCard.setBackgroundResource(R.drawable.wrong_gradient);
                        String answer = currentQuestion.getAnswer().trim();
                        wrongAnswerPenalty();
                        if (option1Text.getText().toString().trim().equals(answer)) {
                            optionACard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.right_gradient);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option2Text.getText().toString().trim().equals(answer)) {
                            optionBCard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.right_gradient);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option4Text.getText().toString().trim().equals(answer)) {
                            optionDCard.setBackgroundResource(R.drawable.right_gradient);
                            optionDCard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option5Text.getText().toString().trim().equals(answer)) {
                            optionECard.setBackgroundResource(R.drawable.right_gradient);
                            optionECard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        }
                        questionIndex++;
                    }
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                        remainingMillis = 0;
                    }
                    break;
                }
                // Same steps as the A card, with D chosen; on a right answer the index moves
                // before incrementCorrect runs.
                case R.id.d_layout: {
                    recordAnswer(currentQuestion, option4Text);
                    if (option4Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        optionDCard.setBackgroundResource(R.drawable.right_gradient);
                        optionDCard.startAnimation(blinkAnim);
                        questionIndex++;
                        optionACard.setBackgroundResource(R.drawable.answer_bg);
                        optionBCard.setBackgroundResource(R.drawable.answer_bg);
                        optionCCard.setBackgroundResource(R.drawable.answer_bg);
                        optionECard.setBackgroundResource(R.drawable.answer_bg);
                        incrementCorrect();
                    } else if (!option4Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        optionDCard.setBackgroundResource(R.drawable.wrong_gradient);
                        wrongAnswerPenalty();
                        String answer = currentQuestion.getAnswer().trim();
                        if (option1Text.getText().toString().trim().equals(answer)) {
                            optionACard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.right_gradient);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option2Text.getText().toString().trim().equals(answer)) {
                            optionBCard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.right_gradient);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option3Text.getText().toString().trim().equals(answer)) {
                            optionCCard.setBackgroundResource(R.drawable.right_gradient);
                            optionCCard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionECard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option5Text.getText().toString().trim().equals(answer)) {
                            optionECard.setBackgroundResource(R.drawable.right_gradient);
                            optionECard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                        }
                        questionIndex++;
                    }
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    break;
                }
                // Same steps as the A card, with E chosen; recordAnswer has already cleared
                // remainingMillis.
                case R.id.e_layout: {
                    recordAnswer(currentQuestion, option5Text);
                    if (option5Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        optionECard.setBackgroundResource(R.drawable.right_gradient);
                        optionECard.startAnimation(blinkAnim);
                        questionIndex++;
                        optionACard.setBackgroundResource(R.drawable.answer_bg);
                        optionBCard.setBackgroundResource(R.drawable.answer_bg);
                        optionCCard.setBackgroundResource(R.drawable.answer_bg);
                        optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        incrementCorrect();
                    } else if (!option5Text.getText().toString().trim().equalsIgnoreCase(currentQuestion.getAnswer().trim())) {
                        optionECard.setBackgroundResource(R.drawable.wrong_gradient);
                        wrongAnswerPenalty();
                        String answer = currentQuestion.getAnswer().trim();
                        if (option1Text.getText().toString().trim().equals(answer)) {
                            optionACard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.right_gradient);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option2Text.getText().toString().trim().equals(answer)) {
                            optionBCard.startAnimation(blinkAnim);
                            optionBCard.setBackgroundResource(R.drawable.right_gradient);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option3Text.getText().toString().trim().equals(answer)) {
                            optionCCard.setBackgroundResource(R.drawable.right_gradient);
                            optionCCard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionDCard.setBackgroundResource(R.drawable.answer_bg);
                        } else if (option4Text.getText().toString().trim().equals(answer)) {
                            optionDCard.setBackgroundResource(R.drawable.right_gradient);
                            optionDCard.startAnimation(blinkAnim);
                            optionACard.setBackgroundResource(R.drawable.answer_bg);
                            optionBCard.setBackgroundResource(R.drawable.answer_bg);
                            optionCCard.setBackgroundResource(R.drawable.answer_bg);
                        }
                        questionIndex++;
                    }
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Pauses both timers before opening settings. On return, onResume rebuilds the countdown from
     * remainingMillis.
     */
    public void openSettings() {
        playClickFeedback();
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        startActivity(new Intent(getActivity(), SettingActivity.class));


        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
    }

    /**
     * Moves to the next question at once for 4 coins, once per level. No answer is logged and the
     * score does not change.
     */
    public void useSkip() {
        playClickFeedback();
        if (!AdPolicy.isSkipUsed(getActivity())) {
            if (coinBalance >= 4) {
                if (questionTimer != null) {
                    questionTimer.cancel();
                    remainingMillis = 0;
                }
                remainingMillis = 0;
                if (levelTimer != null) {
                    levelTimer.cancel();
                }

                coinBalance = coinBalance - 4;
                coinCountText.setText(String.valueOf(coinBalance));
                // Advanced before showNextQuestion, which reads questionIndex to pick the
                // question.
                questionIndex++;
                optionACard.setBackgroundResource(R.drawable.answer_bg);
                optionBCard.setBackgroundResource(R.drawable.answer_bg);
                optionCCard.setBackgroundResource(R.drawable.answer_bg);
                optionDCard.setBackgroundResource(R.drawable.answer_bg);
                optionECard.setBackgroundResource(R.drawable.answer_bg);
                // Called directly instead of through the delayed runnable, so the next question
                // appears with no pause.
                showNextQuestion();
                AdPolicy.setSkipUsed(getActivity());
            } else {
                showNoInternetDialog(getActivity());
            }
        } else {
            showLifelineDialog();
        }
    }

    /**
     * Reached when a lifeline finds fewer than 4 coins. Both timers are paused. Offline, it shows
     * a connection error; online, it offers to skip or to watch a rewarded video.
     */
    public void showNoInternetDialog(Context activity) {
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }

        // getConnectivityStatus at 0 or below counts as offline.
        if (!(NetworkUtil.getConnectivityStatus(getActivity()) > 0)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("İnternet bağlantısında hata !!").setMessage("İnternet bağlantısında hata !! Lütfen internet bağlantınızı kontrol ediniz...")
                    .setOnCancelListener(dialog -> {
                        if (remainingMillis != 0) {
                            questionTimer = new QuestionTimer(remainingMillis, 1000);
                            questionTimer.start();
                        }

                        isAnswering = false;
                    })
                    .setPositiveButton("TAMAM", (dialog, which) -> {
                        if (remainingMillis != 0) {
                            questionTimer = new QuestionTimer(remainingMillis, 1000);
                            questionTimer.start();
                        }

                        isAnswering = false;
                    }).show();
        } else {
            // Online: a custom dialog that cannot be cancelled offers Skip or Watch now.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_layout, null);
            builder.setView(dialogView);

            TextView skipButton = dialogView.findViewById(R.id.skip);
            TextView watchNowButton = dialogView.findViewById(R.id.watch_now);

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();
            alert.setCancelable(false);

            // Skip closes the dialog and resumes the paused countdown.
            skipButton.setOnClickListener(v -> {
                alert.dismiss();
                isAnswering = false;
                if (remainingMillis != 0) {
                    questionTimer = new QuestionTimer(remainingMillis, 1000);
                    questionTimer.start();
                }

            });
            // Watch now does not restart a timer; the countdown stays paused after the video.
            watchNowButton.setOnClickListener(v -> {
                showRewardedPrompt();
                alert.dismiss();
                isAnswering = false;
            });
        }


    }


    /**
     * Shows the shared rewarded video if loaded. Otherwise it asks for a load and shows only if
     * isLoaded is already true right after the request.
     */
    public void showRewardedPrompt() {
        if (!MainActivity.rewardedVideoAd.isLoaded()) {
            loadRewardedAd();
            if (MainActivity.rewardedVideoAd.isLoaded()) {
                MainActivity.rewardedVideoAd.show();
            }
        } else {
            MainActivity.rewardedVideoAd.show();
        }

    }

    /**
     * Ends a failed level. It pays any coin tier, saves, and replaces the screen with
     * levelFragment.
     */
    void goToNextLevel() {
        // Tiers are checked in order, so 4 matches the first branch and the second is reached only
        // for 5. For example, 7 right answers give REWARD_6_7, 9 give REWARD_8_PLUS, and 2 give
        // nothing and leave lastReward unchanged.
        if (correctCount >= 3 && correctCount <= 4) {
            coinBalance = coinBalance + AppConstants.REWARD_3_4;
            lastReward = AppConstants.REWARD_3_4;
            AdManager.earnedCoins = lastReward;

        } else if (correctCount >= 4 && correctCount <= 5) {
            coinBalance = coinBalance + AppConstants.REWARD_4_5;
            lastReward = AppConstants.REWARD_4_5;
            AdManager.earnedCoins = lastReward;
        } else if (correctCount >= 6 && correctCount < 8) {

            coinBalance = coinBalance + AppConstants.REWARD_6_7;
            lastReward = AppConstants.REWARD_6_7;
            AdManager.earnedCoins = lastReward;
        } else if (correctCount >= 8) {
            coinBalance = coinBalance + AppConstants.REWARD_8_PLUS;
            lastReward = AppConstants.REWARD_8_PLUS;
            AdManager.earnedCoins = lastReward;
        }
        // The new balance is stored before leaving, so the next level reads it in bindViews.
        AdPolicy.setCoins(appContext, coinBalance);
        coinCountText.setText(String.valueOf(coinBalance));
        // Writes the editor that finishLevel created; without finishLevel running first,
        // prefEditor could be null here.
        prefEditor.apply();
        appContext = getActivity().getBaseContext();
        saveProgress();
        // This screen is popped and then levelFragment is added on a new back stack entry, so Back
        // from there does not return to the finished level.
        getActivity().getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, levelFragment);
        transaction.addToBackStack("tag");
        // Allows the commit even after the activity has saved its state; a state loss is accepted.
        transaction.commitAllowingStateLoss();
        // Clears the counters so a reused instance starts the next level from zero.
        resetCounters();
        AdPolicy.resetLifelines(getActivity());
    }


    /**
     * Resets the per-level counters; coins and stored totals are not changed.
     */
    public void resetCounters() {
        questionIndex = 0;
        totalQuestions = 0;
        completedCount = 0;
        levelScore = 0;
        correctCount = 0;
        wrongCount = 0;
    }

    /**
     * Ends the level. It publishes the counts to AdManager for the result screens and then chooses
     * pass or fail by correctCount.
     */
    public void finishLevel() {
        AdManager.totalQuestions = AppConstants.LEVEL_QUESTION_COUNT;
        AdManager.rightAnswers = correctCount;
        AdManager.wrongAnswers = wrongCount;

        // Stops the countdown so it cannot finish again and call this twice.
        levelTimer.cancel();
        prefEditor = prefs.edit();

        // An interstitial is loaded, and shown on arrival, only when the stored PREMIUM_KEY value
        // is an empty string.
        if (PrefsHelper.getString(appContext, AppConstants.PREMIUM_KEY).equals("")) {
            loadInterstitial();
        }


        // A pass sets the completion flag on the editor; openResultScreen applies it later.
        if (correctCount >= AppConstants.LAST_LEVEL) {
            prefEditor.putBoolean("is_last_level_completed", true);
            // The level goes up by one and is saved per category and subcategory, inserting a row
            // the first time.
            currentLevel++;
            if (MainActivity.levelDb.isLevelExist(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID)) {
                MainActivity.levelDb.updateLevel(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID, currentLevel);
            } else {
                MainActivity.levelDb.insertLevel(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID, currentLevel);

            }
            AdPolicy.setLevel(appContext, currentLevel);

            // On a pass the coins are paid and the score screen replaces this one.
            openResultScreen();
        } else {

            // On a fail a dialog that cannot be cancelled shows the count and offers to continue
            // or to review the answers.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.note_dialog_layout, null);
            builder.setView(dialogView);
            builder.setCancelable(false);

            Button okButton = dialogView.findViewById(R.id.ok);
            Button okButton2 = dialogView.findViewById(R.id.ok2);
            TextView sulo = dialogView.findViewById(R.id.solution);
            sulo.setText(String.valueOf(correctCount) + " Doğru ile SEVİYE BAŞARISIZ...Seviye atlamak için 7 Doğru cevaba ihtiyacınız var.Cevaplara bakabilir yada Kategorilere geri dönebilirsiniz...");
            // The lambda reads the dialog field when clicked; by then it holds this dialog,
            // because the assignment below runs before show.
            okButton.setOnClickListener(v -> {
                dialog.dismiss();
                goToNextLevel();
            });

            // Opens the review screen and leaves the dialog open, so the user can return and
            // continue.
            okButton2.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ReviewActivity.class);
                startActivity(intent);
            });

            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);

            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(cd);
            dialog.show();
        }
    }

    /**
     * Finds the views, loads the stored level, totals and coins, sets the answer colors and blink,
     * wires the buttons, and starts the first question when online.
     */
    public void bindViews() {

        // Read first so currentLevel matches the stored level before any level can end.
        currentLevel = MainActivity.levelDb.getLevel(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID);
        questionNumberText = rootView.findViewById(R.id.txt_question);
        coinCountText = rootView.findViewById(R.id.coin_count);
        imageProgress = rootView.findViewById(R.id.imgProgress);
        rightProgress = rootView.findViewById(R.id.rightProgress);
        wrongProgress = rootView.findViewById(R.id.wrongProgress);
        questionImage = rootView.findViewById(R.id.imgQuestion);
        checkLayout = rootView.findViewById(R.id.checkLayout);
        tryButton = rootView.findViewById(R.id.btnTry);

        option1Text = rootView.findViewById(R.id.btnOpt1);
        option2Text = rootView.findViewById(R.id.btnOpt2);
        option3Text = rootView.findViewById(R.id.btnOpt3);
        option4Text = rootView.findViewById(R.id.btnOpt4);
        option5Text = rootView.findViewById(R.id.btnOpt5);
        optionALabel = rootView.findViewById(R.id.option_a);
        optionBLabel = rootView.findViewById(R.id.option_b);
        optionCLabel = rootView.findViewById(R.id.option_c);
        optionDLabel = rootView.findViewById(R.id.option_d);
        optionELabel = rootView.findViewById(R.id.option_e);
        backButton = rootView.findViewById(R.id.back);
        settingButton = rootView.findViewById(R.id.setting);
        levelText = rootView.findViewById(R.id.tvLevel);
        zoomButton = rootView.findViewById(R.id.imgZoom);
        fiftyFiftyButton = rootView.findViewById(R.id.fifty_fifty);
        skipButton = rootView.findViewById(R.id.skip_quation);
        resetTimerButton = rootView.findViewById(R.id.reset_timer);
        audienceButton = rootView.findViewById(R.id.audience_poll);
        bookmarkButton = rootView.findViewById(R.id.imgBookmark);
        // The bookmark toggle reads this tag to decide between insert and delete.
        bookmarkButton.setTag("unmark");
        coinCountText.setText(String.valueOf(coinBalance));
        trueCountText = rootView.findViewById(R.id.txtTrueQuestion);
        trueCountText.setText("0");
        falseCountText = rootView.findViewById(R.id.txtFalseQuestion);
        falseCountText.setText("0");
        questionText = rootView.findViewById(R.id.txtQuestion);
        questionTextCopy = rootView.findViewById(R.id.txtQuestion1);

        optionACard = rootView.findViewById(R.id.a_layout);
        optionBCard = rootView.findViewById(R.id.b_layout);
        optionCCard = rootView.findViewById(R.id.c_layout);
        optionDCard = rootView.findViewById(R.id.d_layout);
        optionECard = rootView.findViewById(R.id.e_layout);
        // Needs textSize, which onCreateView sets before calling bindViews.
        setOptionTextSize(textSize);


        progress1 = rootView.findViewById(R.id.progress_A);

        progress2 = rootView.findViewById(R.id.progress_B);
        progress3 = rootView.findViewById(R.id.progress_C);
        progress4 = rootView.findViewById(R.id.progress_D);
        progress5 = rootView.findViewById(R.id.progress_E);

        // Each poll ring gets the same colors and stroke width from AppConstants.
        progress1.setColors(Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_ACCENT), -1, AppConstants.STROKE_WIDTH);
        progress2.setColors(Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_ACCENT), -1, AppConstants.STROKE_WIDTH);
        progress3.setColors(Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_ACCENT), -1, AppConstants.STROKE_WIDTH);
        progress4.setColors(Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_ACCENT), -1, AppConstants.STROKE_WIDTH);
        progress5.setColors(Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_PRIMARY), Color.parseColor(AppConstants.COLOR_ACCENT), -1, AppConstants.STROKE_WIDTH);

        // The right-answer blink repeats without end, reversing every 500 ms, until
        // showNextQuestion clears the card's animation.
        blinkAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_ans_anim);
        blinkAnim.setDuration(500);
        blinkAnim.setInterpolator(new LinearInterpolator());
        blinkAnim.setRepeatCount(Animation.INFINITE);
        blinkAnim.setRepeatMode(Animation.REVERSE);
        // Stored totals and coins replace the starting values, so scores and coins carry over
        // between levels.
        totalQuestions = AdPolicy.getTotalScore(appContext);
        completedCount = AdPolicy.getCountQuestionCompleted(appContext);
        coinBalance = AdPolicy.getCoins(appContext);

        scoreText = rootView.findViewById(R.id.txtScore);
        scoreText.setText(String.valueOf(levelScore));
        coinCountText.setText(String.valueOf(coinBalance));
        // Both bars go up to the level's question count, one step per answer.
        rightProgress.setMax(AppConstants.LEVEL_QUESTION_COUNT);
        wrongProgress.setMax(AppConstants.LEVEL_QUESTION_COUNT);

        // When online, the questions are filtered and shuffled and the first is shown. Offline
        // shows checkLayout, whose retry button runs the same steps.
        if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {
            // Keeps the questions whose image field equals the selected level number, then
            // randomizes their order.
            questions = filterQuestions(LevelFragment2.questions, String.valueOf(AdManager.selectedLevel));
            Collections.shuffle(questions);
            innerLayout.setVisibility(View.VISIBLE);
            showNextQuestion();
            checkLayout.setVisibility(View.GONE);
        } else {
            innerLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        }
        levelText.setText(getString(R.string.level).replace("KAZANDIRAN", "").replace(" ", "") + " : " + AdManager.selectedLevel);

        // Each lifeline button plays MainActivity's click effect before its lifeline method.
        audienceButton.setOnClickListener(v -> {
            MainActivity.playClickEffect(v, getActivity());
            useAudiencePoll();
        });
        resetTimerButton.setOnClickListener(v -> {
            MainActivity.playClickEffect(v, getActivity());
            useResetTimer();
        });
        skipButton.setOnClickListener(v -> {
            MainActivity.playClickEffect(v, getActivity());
            useSkip();
        });

        fiftyFiftyButton.setOnClickListener(v -> {
            MainActivity.playClickEffect(v, getActivity());
            useFiftyFifty();
        });
        // Retry for a missing connection: the same online check and first-question setup as above.
        tryButton.setOnClickListener(v -> {
            if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {
                questions = filterQuestions(LevelFragment2.questions, String.valueOf(AdManager.selectedLevel));
                Collections.shuffle(questions);
                innerLayout.setVisibility(View.VISIBLE);
                showNextQuestion();
                checkLayout.setVisibility(View.GONE);

            } else {
                innerLayout.setVisibility(View.GONE);
                checkLayout.setVisibility(View.VISIBLE);
            }
        });
        backButton.setOnClickListener(v -> exitQuiz());

        settingButton.setOnClickListener(v -> openSettings());
        // Toggles the bookmark for the current question, keyed by getCorrectIndex, and stores the
        // five trimmed options with it.
        bookmarkButton.setOnClickListener(v -> {
            if (bookmarkButton.getTag().equals("unmark")) {

                String expa = currentQuestion.getExplanation();

                MainActivity.bookmarkDb.insertBookmark(currentQuestion.getCorrectIndex(), currentQuestion.getQuestion(), currentQuestion.getAnswer(), expa, currentQuestion.getHint(),
                        currentOptions.get(0).trim(), currentOptions.get(1).trim(), currentOptions.get(2).trim(), currentOptions.get(3).trim(), currentOptions.get(4).trim());


                bookmarkButton.setTag("mark");
                bookmarkButton.setImageResource(R.drawable.ic_mark);

            } else {
                MainActivity.bookmarkDb.deleteBookmark(currentQuestion.getCorrectIndex());
                bookmarkButton.setImageResource(R.drawable.ic_unmark);
                bookmarkButton.setTag("unmark");
            }
        });

    }


    /**
     * Same pattern as the wrong-answer feedback, with the right-answer sound.
     */
    public void playRightAnswerFeedback() {
        if (AdPolicy.isSoundEnabled(getActivity())) {
            AdManager.playRightSound(getActivity());
        }
        if (AdPolicy.isVibrationEnabled(getActivity())) {
            AdManager.vibrate(getActivity(), 100L);
        }
    }

    /**
     * Ends a passed level. It pays the same coin tiers as goToNextLevel, saves, and replaces this
     * screen with scoreFragment.
     */
    void openResultScreen() {
        // Same tier order as goToNextLevel: 3 or 4 right answers give REWARD_3_4 and 5 gives
        // REWARD_4_5.
        if (correctCount >= 3 && correctCount <= 4) {
            coinBalance = coinBalance + AppConstants.REWARD_3_4;
            lastReward = AppConstants.REWARD_3_4;
            AdManager.earnedCoins = lastReward;
        } else if (correctCount >= 4 && correctCount <= 5) {
            coinBalance = coinBalance + AppConstants.REWARD_4_5;
            lastReward = AppConstants.REWARD_4_5;
            AdManager.earnedCoins = lastReward;
        } else if (correctCount >= 6 && correctCount < 8) {
            coinBalance = coinBalance + AppConstants.REWARD_6_7;
            lastReward = AppConstants.REWARD_6_7;
            AdManager.earnedCoins = lastReward;
        } else if (correctCount >= 8) {
            coinBalance = coinBalance + AppConstants.REWARD_8_PLUS;
            lastReward = AppConstants.REWARD_8_PLUS;
            AdManager.earnedCoins = lastReward;
        }
        // Applies the editor from finishLevel, which writes the completion flag along with the
        // coins.
        AdPolicy.setCoins(appContext, coinBalance);
        coinCountText.setText(String.valueOf(coinBalance));
        prefEditor.apply();
        appContext = getActivity().getBaseContext();
        saveProgress();
        getActivity().getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, scoreFragment);
        transaction.addToBackStack("tag");
        transaction.commitAllowingStateLoss();
        resetCounters();
        AdPolicy.resetLifelines(getActivity());

    }

    /**
     * Calls getActivity and ignores the result; it changes no state.
     */
    void ensureAttached() {
        getActivity();
    }

    /**
     * An inner class, so each timer reaches this fragment's questionIndex, handler and views.
     * Ticks update the shared remainingMillis and the ring; finishing moves to the next question
     * or ends the level.
     */
    public class QuestionTimer extends CountDownTimer {
        /**
         * Private, so only this fragment builds timers.
         */
        private QuestionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Time ran out. At the level count the level ends; otherwise the next question is posted
         * and the index moves forward.
         */
        @Override
        public void onFinish() {
            if (questionIndex >= AppConstants.LEVEL_QUESTION_COUNT) {
                finishLevel();
            } else {
                // The runnable runs only after this method returns, so the increment below is
                // already done when showNextQuestion reads questionIndex.
                handler.postDelayed(nextQuestionRunnable, 100);
                questionIndex++;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            // Whole seconds, rounded down; 14,300 ms shows as 14.
            int currentProgress = (int) (millisUntilFinished / 1000);
            Log.d("timertick", String.valueOf(currentProgress));

            // When the static ring is null it is looked up again, and the drawing for this tick is
            // skipped.
            if (timerIndicator == null) {
                timerIndicator = rootView.findViewById(R.id.progressBarTwo);
            } else {
                timerIndicator.setCurrentProgress(currentProgress);
            }

            CircularProgressIndicator indicator = timerIndicator;

            // last six seconds are drawn in red
            if (millisUntilFinished <= 6000L) {
                indicator.setColors(Color.RED, Color.parseColor(AppConstants.WARNING_COLOR), Color.RED, AppConstants.TICK_STROKE_WIDTH);
            } else {
                indicator.setColors(Color.parseColor(AppConstants.SAFE_COLOR), Color.parseColor(AppConstants.WARNING_COLOR), Color.WHITE, AppConstants.TICK_STROKE_WIDTH);
            }
        }
    }
}
