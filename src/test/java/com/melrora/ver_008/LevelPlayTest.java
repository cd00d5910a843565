/*
 * Plays quiz levels end to end through MainActivity's fragments. openLevels opens the level list,
 * clickLevel starts a level, and answer or playLevel click option cards using the right-answer
 * table from stubs/server/questions.tsv, advancing the main looper so delayed question changes and
 * 30-second timers run. The tests check level locking, network and server failures, score and
 * counter text, coins by number of right answers, pass and fail outcomes, and the four-coin
 * lifelines. The main field holds the current activity and is read by shown() and started(), so
 * openLevels or start must run before them.
 */
package com.melrora.ver_008;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.ReviewActivity;
import com.melrora.ver_008.fragment.LevelFragment2;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.fragment.ScoreFragment;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.CircularProgressIndicator;
import com.melrora.ver_008.helper.LevelDb;
import com.melrora.ver_008.helper.PrefsHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LevelPlayTest extends AppTestBase {
    /**
     * Option cards in the same a-to-e order as the indices answers() produces, so CARDS[i] is the
     * card for option i.
     */
    private static final int[] CARDS = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout, R.id.e_layout};
    /**
     * Audience poll indicators in the same a-to-e order as CARDS.
     */
    private static final int[] POLLS = {R.id.progress_A, R.id.progress_B, R.id.progress_C, R.id.progress_D, R.id.progress_E};
    /**
     * Filled on the first answers() call and reused afterwards.
     */
    private static Map<String, Integer[]> answers;
    private MainActivity main;

    @Test
    public void levelsOpenUnlockedAndRefuseLocked() throws Exception {
        RecyclerView list = openLevels();
        assertEquals(R.drawable.unlock, lockIcon(list, 0));
        // Rows are 0-based while clickLevel takes 1-based levels, so row 1 is level 2.
        assertEquals(R.drawable.lock, lockIcon(list, 1));
        clickLevel(list, 2);
        assertEquals("Kazandıran Test Kilitli", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LevelFragment2);
        clickLevel(list, 1);
        View play = shown().getView();
        assertEquals("1/10", text(play, R.id.txt_question));
        assertEquals("Seviye : 1", text(play, R.id.tvLevel));
        // Element 0 of the table entry is the question's level, so the question shown comes from
        // level 1.
        assertEquals(Integer.valueOf(1), answers().get(text(play, R.id.txtQuestion))[0]);
    }

    @Test
    public void storedLevelUnlocksButTooFewQuestionsAreRefused() throws Exception {
        // Storing level 3 unlocks rows 0 to 2 (levels 1 to 3), while row 3 stays locked.
        new LevelDb(context).insertLevel(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID, 3);
        RecyclerView list = openLevels();
        assertEquals(R.drawable.unlock, lockIcon(list, 2));
        assertEquals(R.drawable.lock, lockIcon(list, 3));
        // Level 3 is unlocked but is refused with no_enough_question, and the list stays on
        // screen.
        clickLevel(list, 3);
        assertEquals(context.getString(R.string.no_enough_question), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof LevelFragment2);
        clickLevel(list, 2);
        assertEquals(Integer.valueOf(2), answers().get(text(shown().getView(), R.id.txtQuestion))[0]);
    }

    @Test
    public void withoutNetworkLevelsOfferRetry() throws Exception {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored before the retry.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "1");
        main = start(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        shadowOf(getMainLooper()).idle();
        View root = shown().getView();
        assertEquals(context.getString(R.string.msg_no_internet), text(root, R.id.snackbar_text));
        shadowOf(network).setActiveNetworkInfo(connected);
        // The snackbar's action reloads the list once a network is back.
        root.findViewById(R.id.snackbar_action).performClick();
        assertEquals(R.drawable.unlock, lockIcon(levelList(), 0));
    }

    @Test
    public void failedQuestionRequestIsReported() throws Exception {
        failStatus(500);
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "1");
        main = start(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        waitFor(() -> "Sorular alınamadı".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void timeRunningOutMovesOnAndEndsTheLevel() throws Exception {
        View root = openLevel1();
        // 31 s passes the 30 s question timer: the next question appears but the wrong count stays
        // 0, so a timeout is not counted as wrong.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("2/10", text(root, R.id.txt_question));
        assertEquals("0", text(root, R.id.txtFalseQuestion));
        // Eight answers cover questions 2 to 9 and leave question 10 on screen; its timeout then
        // ends the level, and only the one wrong answer among the eight is counted.
        playLevel(AppConstants.LAST_LEVEL, 8);
        assertTrue(shown() instanceof PlayFragment);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shown() instanceof ScoreFragment);
        assertEquals("Yanlış : 1", text(shown().getView(), R.id.txtWrong));
    }

    @Test
    public void rightAndWrongAnswersChangeScoreAndCounts() throws Exception {
        View root = openLevel1();
        answer(true);
        assertEquals("1", text(root, R.id.txtTrueQuestion));
        // A right answer adds 5 points and a wrong one takes 2 away: 5, then 3.
        assertEquals("5", text(root, R.id.txtScore));
        assertEquals("2/10", text(root, R.id.txt_question));
        answer(false);
        assertEquals("1", text(root, R.id.txtFalseQuestion));
        assertEquals("3", text(root, R.id.txtScore));
        assertEquals("3/10", text(root, R.id.txt_question));
        // The right-answer count and the running total are also kept in AdPolicy's stored values.
        assertEquals(1, AdPolicy.getRightAnswerCount(context));
        // the stored running total already holds the wrong answer's penalty
        assertEquals(3, AdPolicy.getTotalScore(context));
    }

    @Test
    public void passingLevelUnlocksNextAndShowsScore() throws Exception {
        openLevel1();
        // All ten are answered with LAST_LEVEL of them right; the asserted counts show this is 7
        // right and 3 wrong, which passes.
        playLevel(AppConstants.LAST_LEVEL, 10);
        assertTrue(shown() instanceof ScoreFragment);
        View score = shown().getView();
        assertEquals("Toplam Soru : 10", text(score, R.id.txtTotal));
        assertEquals("Doğru : 7", text(score, R.id.txtRight));
        assertEquals("Yanlış : 3", text(score, R.id.txtWrong));
        assertEquals("Kazanılan Jeton : " + AppConstants.REWARD_6_7, text(score, R.id.txtCoins));
        assertEquals(6 + AppConstants.REWARD_6_7, AdPolicy.getCoins(context));
        score.findViewById(R.id.btnBack).performClick();
        RecyclerView list = levelList();
        // Passing unlocks level 2 (row 1), which then serves level-2 questions.
        assertEquals(R.drawable.unlock, lockIcon(list, 1));
        clickLevel(list, 2);
        assertEquals(Integer.valueOf(2), answers().get(text(shown().getView(), R.id.txtQuestion))[0]);
        // the next level starts from level 1's total, its last three wrong answers included: 7 * 5 - 3 * 2
        assertEquals(29, ((PlayFragment) shown()).totalQuestions);
    }

    @Test
    public void failingLevelOffersReview() throws Exception {
        openLevel1();
        // One right answer fewer than passing (6 of 10) fails the level: a dialog shows the result
        // and the stored level stays at 1.
        playLevel(AppConstants.LAST_LEVEL - 1, 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.solution)).getText().toString().startsWith("6 Doğru ile SEVİYE BAŞARISIZ"));
        assertEquals(1, MainActivity.levelDb.getLevel(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID));
        // ok2 starts ReviewActivity; started() finds its intent among those MainActivity launched.
        dialog.findViewById(R.id.ok2).performClick();
        ReviewActivity review = start(ReviewActivity.class, started(ReviewActivity.class));
        assertEquals("1/10", text(review.getWindow().getDecorView(), R.id.questionNo));
    }

    @Test
    public void levelEndCoinsFollowRightAnswerBands() throws Exception {
        openLevel1();
        int coins = AdPolicy.getCoins(context);
        // Each pair is {right answers, coins expected}; every band is below the pass mark, so each
        // round ends in the failure dialog and level 1 is reopened for the next round.
        int[][] bands = {{2, 0}, {3, AppConstants.REWARD_3_4}, {5, AppConstants.REWARD_4_5}, {6, AppConstants.REWARD_6_7}};
        for (int[] band : bands) {
            playLevel(band[0], 10);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
            // Coins add up across rounds, so each check includes all earlier rewards.
            coins += band[1];
            assertEquals("right " + band[0], coins, AdPolicy.getCoins(context));
            clickLevel(levelList(), 1);
        }
        // Eight right answers pass the level, so this reward shows on the score screen instead.
        playLevel(8, 10);
        assertEquals("Kazanılan Jeton : " + AppConstants.REWARD_8_PLUS, text(shown().getView(), R.id.txtCoins));
        assertEquals(coins + AppConstants.REWARD_8_PLUS, AdPolicy.getCoins(context));
    }

    @Test
    public void lifelinesCostFourCoinsOncePerLevel() throws Exception {
        // 20 coins pay for all four lifelines at 4 each: 16, 12, 8, then 4.
        AdPolicy.setCoins(context, 20);
        View root = openLevel1();
        int right = answers().get(text(root, R.id.txtQuestion))[1];
        useLifeline(R.id.fifty_fifty, "16");
        int faded = 0;
        for (int card : CARDS) {
            // Fifty-fifty fades two wrong cards by animating them; the right card gets no
            // animation.
            faded += root.findViewById(card).getAnimation() != null ? 1 : 0;
        }
        assertEquals(2, faded);
        assertNull(root.findViewById(CARDS[right]).getAnimation());
        // A second use on the same level shows a dialog and charges nothing.
        refusedAgain(R.id.fifty_fifty, "16");
        useLifeline(R.id.audience_poll, "12");
        CircularProgressIndicator best = root.findViewById(POLLS[right]);
        assertEquals(View.VISIBLE, best.getVisibility());
        // The poll gives the right option at least 45 percent, and the five shares add up to 100.
        assertTrue(best.getProgress() >= 45);
        double total = 0;
        for (int id : POLLS) {
            total += ((CircularProgressIndicator) root.findViewById(id)).getProgress();
        }
        assertEquals(100, total, 0.01);
        refusedAgain(R.id.audience_poll, "12");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        CircularProgressIndicator timer = root.findViewById(R.id.progressBarTwo);
        // After 10 s the 30 s timer shows at most 20; a reset brings it back to at least 28 one
        // second later.
        assertTrue(timer.getProgress() <= 20);
        useLifeline(R.id.reset_timer, "8");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timer.getProgress() >= 28);
        refusedAgain(R.id.reset_timer, "8");
        useLifeline(R.id.skip_quation, "4");
        // Skipping moves to question 2, and a refused second skip leaves it there.
        assertEquals("2/10", text(root, R.id.txt_question));
        refusedAgain(R.id.skip_quation, "4");
        assertEquals("2/10", text(root, R.id.txt_question));
        // a new level: flags are reset, the spent coins are kept, and too few coins offer a rewarded ad
        playLevel(0, 9);
        // Nine wrong answers on questions 2 to 10 end level 1 with no right answers; the failure
        // dialog's ok adds no coins, so the balance stays at the 4 left after the lifelines.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertEquals(4, AdPolicy.getCoins(context));
        clickLevel(levelList(), 1);
        root = shown().getView();
        // Lifeline flags reset on the new level, so fifty-fifty works again and spends the last 4
        // coins.
        useLifeline(R.id.fifty_fifty, "0");
        root.findViewById(R.id.audience_poll).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // With no coins the poll is not shown and an offer dialog appears instead; after its
        // watch_now button, a second press shows the poll.
        assertEquals(View.GONE, root.findViewById(R.id.progress_A).getVisibility());
        offer.findViewById(R.id.watch_now).performClick();
        root.findViewById(R.id.audience_poll).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.progress_A).getVisibility());
    }

    @Test
    public void skipDuringAnswerDelayLeavesOneTimer() throws Exception {
        AdPolicy.setCoins(context, 20);
        View root = openLevel1();
        // The right card is clicked, then skip is pressed during the one-second delay before the
        // answer's own move to the next question.
        root.findViewById(CARDS[answers().get(text(root, R.id.txtQuestion))[1]]).performClick();
        useLifeline(R.id.skip_quation, "16");
        // Both moves run, the answer's and the skip's, so question 3 is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3/10", text(root, R.id.txt_question));
        // only the timer of the question now shown runs out, 30 s after it was shown
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("4/10", text(root, R.id.txt_question));
    }

    @Test
    public void confirmedExitKeepsCoinBalance() throws Exception {
        AdPolicy.setCoins(context, 20);
        View root = openLevel1();
        useLifeline(R.id.fifty_fifty, "16");
        // Back asks for confirmation, and button_kaydet confirms leaving the level.
        root.findViewById(R.id.back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_kaydet).performClick();
        shadowOf(getMainLooper()).idle();
        // Leaving keeps the balance at 16, so the coins already spent stay spent.
        assertEquals(16, AdPolicy.getCoins(context));
    }

    // helpers

    private View openLevel1() throws Exception {
        clickLevel(openLevels(), 1);
        assertTrue(shown() instanceof PlayFragment);
        return shown().getView();
    }

    private void answer(boolean right) throws Exception {
        View root = shown().getView();
        int correct = answers().get(text(root, R.id.txtQuestion))[1];
        // A wrong answer uses the next card, (correct + 1) % 5, which always differs from the
        // right one; the one-second idle lets the delayed move to the next question run.
        root.findViewById(CARDS[right ? correct : (correct + 1) % 5]).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void playLevel(int right, int total) throws Exception {
        for (int i = 0; i < total; i++) {
            // The first right answers are correct and the rest are wrong.
            answer(i < right);
        }
    }

    private void useLifeline(int id, String coinsLeft) {
        shown().getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(coinsLeft, text(shown().getView(), R.id.coin_count));
    }

    private void refusedAgain(int id, String coins) {
        shown().getView().findViewById(id).performClick();
        // A refused lifeline shows an alert dialog and leaves the coins unchanged; ok closes it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(coins, text(shown().getView(), R.id.coin_count));
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent started(Class<?> type) {
        // Each getNextStartedActivity call uses up an intent, so intents before the match are
        // dropped; if none is left, the activity was never started.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private RecyclerView openLevels() throws Exception {
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "1");
        main = start(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        return levelList();
    }

    private RecyclerView levelList() throws Exception {
        // The list is ready only when LevelFragment2 is shown with a view whose RecyclerView has
        // an adapter, which happens after the level data loads.
        waitFor(() -> shown() instanceof LevelFragment2 && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = shown().getView().findViewById(R.id.recyclerView);
        // Extra main-looper time lets the list bind its rows before callers look up view holders.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private Fragment shown() {
        // Whatever fragment fills fragment_container; tests check its type to tell the list, play
        // and score screens apart.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int lockIcon(RecyclerView list, int row) {
        ImageView icon = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lock);
        // The shadow records the resource id the drawable was loaded from, which is compared with
        // R.drawable.lock or R.drawable.unlock.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void clickLevel(RecyclerView list, int level) {
        // Level numbers are 1-based and adapter positions 0-based; idling runs the fragment change
        // the click triggers.
        list.findViewHolderForAdapterPosition(level - 1).itemView.findViewById(R.id.cardView).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // Trimmed so displayed text can be compared exactly and matched against the trimmed
        // question keys.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** The stand-in's questions: question text -> {level, index of the right option}. */
    private static Map<String, Integer[]> answers() throws Exception {
        if (answers != null) return answers;
        // Column 4 (question text) is the key, column 3 gives the level, and the letter in column
        // 10 becomes an index from 0 to 4, or -1 for any other value.
        Map<String, Integer[]> map = answers = new HashMap<>();
        List<String> lines = Files.readAllLines(Path.of("stubs/server/questions.tsv"));
        // The first line is a header and is skipped; the -1 limit keeps trailing empty fields, so
        // the column indices stay fixed.
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t", -1);
            map.put(f[4].trim(), new Integer[]{Integer.valueOf(f[3]), "abcde".indexOf(f[10].toLowerCase())});
        }
        return map;
    }
}
