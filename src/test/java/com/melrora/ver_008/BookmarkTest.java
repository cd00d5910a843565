/*
 * Tests bookmarking end to end: questions are bookmarked in level 1's play screen, then listed by
 * BookmarkList and replayed in BookmarkPlay. openLevelOne reaches play through the menu and the
 * levels list, and answerFirstCard moves on by one question. questionShown maps a shown text back
 * to the question LevelFragment2 loaded, so the right answer can be found. BookmarkPlay is built
 * from the intent BookmarkList asked to start, because Robolectric does not launch it.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.BookmarkList;
import com.melrora.ver_008.activity.BookmarkPlay;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.fragment.DrawActivity;
import com.melrora.ver_008.fragment.LevelFragment2;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.messages.QuizQuestion;

public class BookmarkTest extends AppTestBase {

    /** Opens level 1 from the menu's start button, with the questions the levels screen loads from the stand-in. */
    static PlayFragment openLevelOne(Context context) throws InterruptedException {
        // These prefs are stored before MainActivity starts, so its setup already sees a logged-in
        // premium user.
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "1");
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.start).performClick();
        // The levels list fills in once its questions arrive from the test server on a network
        // thread, so the test waits for the adapter.
        waitFor(() -> main.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView levels = main.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null until the list has been laid out, so the
        // test measures and places the list at 1080x1920 by hand.
        levels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        levels.layout(0, 0, 1080, 1920);
        levels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        // Runs the pending fragment transaction so PlayFragment is attached under the tag
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (PlayFragment) main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /** Answers the shown question with the first card and waits for the next one. */
    static void answerFirstCard(View screen) {
        screen.findViewById(R.id.a_layout).performClick();
        // One second of clock lets the delayed switch to the next question run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The stand-in's question with this shown text. */
    static QuizQuestion questionShown(String text) {
        for (QuizQuestion q : LevelFragment2.questions) {
            // Question text is stored as HTML; comparing its rendered form matches what the
            // TextView shows.
            if (Html.fromHtml(q.getQuestion()).toString().equals(text)) return q;
        }
        throw new AssertionError("no question " + text);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ActivityController<BookmarkPlay> playFromList() {
        BookmarkList list = start(BookmarkList.class);
        list.findViewById(R.id.btnPlay).performClick();
        // getNextStartedActivity takes the intent BookmarkList asked to start; building from it
        // passes the same extras a real launch would.
        return Robolectric.buildActivity(BookmarkPlay.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    // Job: the questions bookmarked in play are listed, and the bookmark quiz runs to its end.
    @Test
    public void bookmarkedQuestionsAreListedAndPlayed() throws Exception {
        PlayFragment play = openLevelOne(context);
        Set<String> questions = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            questions.add(text(play.getView(), R.id.txtQuestion));
            play.getView().findViewById(R.id.imgBookmark).performClick();
            answerFirstCard(play.getView());
        }

        BookmarkList list = start(BookmarkList.class);
        ListView rows = list.findViewById(R.id.bookmarkList);
        Set<String> listed = new HashSet<>();
        // The sets compare without order, so the list may hold the bookmarks in a different order
        // than they were made.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) listed.add(rows.getAdapter().getItem(i).toString());
        assertEquals(questions, listed);

        int[] cards = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout};
        int[] options = {R.id.btnOpt1, R.id.btnOpt2, R.id.btnOpt3, R.id.btnOpt4};
        // two runs, since a bookmark's five options are shuffled onto four cards at random
        for (int run = 0; run < 2; run++) {
            ActivityController<BookmarkPlay> quiz = playFromList();
            View screen = quiz.get().getWindow().getDecorView();
            for (int q = 0; q < 10; q++) {
                // halfway the screen is paused and resumed, as the draw button does
                if (q == 5) quiz.pause().resume();
                // The answer is text, not a position, so the right card is found by matching it
                // against the four option labels.
                String answer = questionShown(text(screen, R.id.txtQuestion)).getAnswer();
                int pick = 0;
                for (int i = 0; i < 4; i++) {
                    if (text(screen, options[i]).equals(answer)) pick = cards[i];
                }
                assertNotEquals("no card holds " + answer, 0, pick);
                screen.findViewById(pick).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // All ten were answered correctly, so the count reads 10 and the final panel shows the
            // completion message with the total.
            assertEquals("10", text(screen, R.id.txtTrueQuestion));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.checkLayout).getVisibility());
            assertEquals(context.getString(R.string.all_complete_msg) + "  Toplam 10 Soru bildiniz !", text(screen, R.id.tvNoConnection));
        }
    }

    // Leaving the bookmark quiz right after an answer shows no further question and starts no timer.
    @Test
    public void leftQuizAdvancesNoFurther() throws Exception {
        PlayFragment play = openLevelOne(context);
        for (int i = 0; i < 3; i++) {
            play.getView().findViewById(R.id.imgBookmark).performClick();
            answerFirstCard(play.getView());
        }
        ActivityController<BookmarkPlay> quiz = playFromList();
        View screen = quiz.get().getWindow().getDecorView();
        screen.findViewById(R.id.a_layout).performClick();
        // Kept before the activity is destroyed, so the later check proves that no new
        // QuestionTimer replaced it.
        BookmarkPlay.QuestionTimer timer = quiz.get().questionTimer;
        quiz.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the quiz is still on the first of three questions: the answer given
        // just before leaving did not move it on.
        assertEquals("1/3", text(screen, R.id.txt_question));
        assertSame(timer, quiz.get().questionTimer);
    }

    // A second tap removes the bookmark; an empty list offers nothing to play.
    @Test
    public void secondTapRemovesBookmark() throws Exception {
        PlayFragment play = openLevelOne(context);
        play.getView().findViewById(R.id.imgBookmark).performClick();
        play.getView().findViewById(R.id.imgBookmark).performClick();
        // The icon's tag reports the toggle state; after two taps it is back to unmark.
        assertEquals("unmark", play.getView().findViewById(R.id.imgBookmark).getTag());

        BookmarkList list = start(BookmarkList.class);
        assertEquals(0, ((ListView) list.findViewById(R.id.bookmarkList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyText).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.btnPlay).getVisibility());
    }

    // The bookmark quiz's draw button opens the drawing screen on the bookmark's image.
    @Test
    public void drawingFromBookmarkQuizOpensItsImage() throws Exception {
        PlayFragment play = openLevelOne(context);
        // Answers up to ten questions until one shows an image, so the bookmark carries an image
        // path.
        for (int i = 0; i < 10 && play.getView().findViewById(R.id.imgQuestion).getVisibility() != View.VISIBLE; i++) {
            answerFirstCard(play.getView());
        }
        play.getView().findViewById(R.id.imgBookmark).performClick();

        BookmarkPlay quiz = playFromList().get();
        quiz.findViewById(R.id.question_edt).performClick();
        Intent draw = shadowOf(quiz).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // currentQuestion is still the question with the image that was bookmarked, since nothing
        // was answered in play after the tap.
        assertEquals(play.currentQuestion.getHint(), draw.getStringExtra("question_img"));
        assertFalse(start(DrawActivity.class, draw).isFinishing());
    }
}
