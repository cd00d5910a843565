package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.ReviewActivity;
import com.melrora.ver_008.fragment.LevelFragment2;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.helper.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.messages.QuizQuestion;
import app.network.MessageApi;
import app.network.RetrofitFactory;

public class ReviewTest extends AppTestBase {

    /** Fails level 1 by always taking the first card, and opens the review from the failed-level dialog. */
    private ReviewActivity failLevelAndReview() throws InterruptedException {
        PlayFragment play = BookmarkTest.openLevelOne(context);
        for (int i = 0; i < AppConstants.LEVEL_QUESTION_COUNT; i++) {
            BookmarkTest.answerFirstCard(play.getView());
        }
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok2).performClick();
        Intent review;
        do {
            review = shadowOf(play.getActivity()).getNextStartedActivity();
        } while (!ReviewActivity.class.getName().equals(review.getComponent().getClassName()));
        return start(ReviewActivity.class, review);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The stand-in's question whose options the review shows. */
    private static QuizQuestion shownQuestion(ReviewActivity review) {
        TextView[] shown = {review.option1Text, review.option2Text, review.option3Text, review.option4Text, review.option5Text};
        next:
        for (QuizQuestion q : LevelFragment2.questions) {
            for (int i = 0; i < 5; i++) {
                if (!q.getOptions().get(i).trim().equals(text(shown[i]))) continue next;
            }
            return q;
        }
        throw new AssertionError("no question shown");
    }

    // Job: moving through the answers and showing a solution.
    @Test
    public void movesThroughAnswersAndShowsSolution() throws Exception {
        ReviewActivity review = failLevelAndReview();
        assertEquals(" 1/10", text(review.questionNoText));
        review.prevView.performClick();
        assertEquals(" 1/10", text(review.questionNoText));
        review.nextView.performClick();
        assertEquals(" 2/10", text(review.questionNoText));
        assertEquals(View.INVISIBLE, review.solutionCard.getVisibility());
        review.solutionButton.performClick();
        assertEquals(View.VISIBLE, review.solutionCard.getVisibility());
        assertEquals(shownQuestion(review).getExplanation(), text(review.solutionText));
        for (int i = 0; i < 10; i++) {
            review.nextView.performClick();
        }
        assertEquals(" 10/10", text(review.questionNoText));
        assertEquals(View.INVISIBLE, review.solutionCard.getVisibility());
        review.prevView.performClick();
        assertEquals(" 9/10", text(review.questionNoText));
    }

    // Job: a report with a section reaches that section's room, with the question above it.
    @Test
    public void reportReachesSectionRoom() throws Exception {
        String userKey = logIn(uniqueName("report"));
        ReviewActivity review = failLevelAndReview();
        String report = uniqueName("Cevap anahtari yanlis ");
        review.reportView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtReport)).setText(report);
        ((RadioButton) dialog.findViewById(R.id.sayisal)).setChecked(true);
        dialog.findViewById(R.id.tvReport).performClick();
        waitFor(() -> "Sorunuz İletildi".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        JsonArray room = RetrofitFactory.createRetrofit().create(MessageApi.class)
                .verifyUserKey("mesajcek", "0", AppConstants.NUMERIC_SECTION, userKey).execute().body().getAsJsonArray("Android");
        String expected = shownQuestion(review).getQuestion() + "\n" + report;
        boolean found = false;
        for (JsonElement row : room) {
            found |= expected.equals(row.getAsJsonObject().get("mesaj").getAsString());
        }
        assertTrue(room.toString(), found);
    }

    // A report the server answers with an error status shows the error and keeps the dialog for another try.
    @Test
    public void reportRefusedByServerShowsError() throws Exception {
        logIn(uniqueName("refused"));
        ReviewActivity review = failLevelAndReview();
        failStatus(500);
        review.reportView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtReport)).setText("Cevap anahtari yanlis");
        ((RadioButton) dialog.findViewById(R.id.sayisal)).setChecked(true);
        dialog.findViewById(R.id.tvReport).performClick();
        waitFor(() -> context.getString(R.string.mesajhatasi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.isShowing());
    }

    // A report without a description, or without a section, is refused and nothing is sent.
    @Test
    public void reportWithoutTextOrSectionIsRefused() throws Exception {
        String userKey = logIn(uniqueName("noroom"));
        PlayFragment.answerLog.clear();
        ReviewActivity review = start(ReviewActivity.class);
        review.reportView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextInputLayout input = (TextInputLayout) dialog.findViewById(R.id.txtInputReport);
        dialog.findViewById(R.id.tvReport).performClick();
        assertEquals("Lütfen açıklamanızı yazın ve gönderin!", String.valueOf(input.getError()));

        String report = uniqueName("Bolumsuz ");
        ((EditText) dialog.findViewById(R.id.edtReport)).setText(report);
        dialog.findViewById(R.id.tvReport).performClick();
        assertEquals("Lütfen hangi bölüme iletmek istediğinizi saçiniz !", String.valueOf(input.getError()));
        assertTrue(dialog.isShowing());
        for (String section : new String[]{AppConstants.NUMERIC_SECTION, AppConstants.VERBAL_SECTION}) {
            String room = RetrofitFactory.createRetrofit().create(MessageApi.class)
                    .verifyUserKey("mesajcek", "0", section, userKey).execute().body().toString();
            assertFalse(room.contains(report));
        }
    }
}
