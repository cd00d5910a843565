/*
 * Tests the three drawing screens and the image viewer. DrawActivity opens quiz images under a
 * one-drawing rule and a countdown, DrawActivity2 shows a fifth option's image opened from play,
 * and DrawActivity_message opens a chat image. Screens are started with the extras play uses, and
 * the main looper's idleFor moves the clock to run the countdowns. Pictures arrive through Picasso
 * from the test server, and waitForPicture waits for them.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.fragment.DrawActivity;
import com.melrora.ver_008.fragment.DrawActivity2;
import com.melrora.ver_008.fragment.DrawActivity_message;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network.MessageApi;
import app.network.RetrofitFactory;

public class DrawTest extends AppTestBase {
    private static final String Q3 = "http://files.example/math_app/images/questions/q3.png";
    private static final String Q18 = "http://files.example/math_app/images/questions/q18.png";
    private static final String DOT_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** Opens the drawing screen as PlayFragment's draw button does. */
    private DrawActivity draw(String image) {
        Intent intent = new Intent(context, DrawActivity.class);
        // Both extras are read at start: without them, or with an empty image, the screen finishes
        // at once.
        intent.putExtra("question_timer", "25");
        intent.putExtra("question_img", image);
        return start(DrawActivity.class, intent);
    }

    /** Lets Picasso fetch and hand over the picture; its dispatcher batches on the clock. */
    private static void waitForPicture(ImageView view) throws InterruptedException {
        // Each round sleeps for real so Picasso's fetch threads can work, then moves the clock 200
        // ms so the batched result reaches the view; there are at most 50 rounds.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(view.getDrawable() != null);
    }

    // Job: one drawing per question image, closed by its countdown.
    @Test
    public void oneDrawingPerImageUntilTimeRunsOut() throws Exception {
        DrawActivity first = draw(Q3);
        assertFalse(first.isFinishing());
        assertEquals("59 SN", ((TextView) first.findViewById(R.id.timmmm)).getText().toString());
        waitForPicture(first.findViewById(R.id.drawView));

        DrawActivity again = draw(Q3);
        // The same image a second time is refused with a toast and the new screen closes, while
        // the first screen stays open.
        assertTrue(again.isFinishing());
        assertEquals("Her soruda 1 çizim hakkınız vardır.!", ShadowToast.getTextOfLatestToast());

        // 59 seconds of clock run the first screen's countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(first.isFinishing());
        assertEquals("Çizim süresi sona erdi...", ShadowToast.getTextOfLatestToast());
    }

    // Leaving a drawing screen for a moment holds its countdown, which goes on after the return.
    @Test
    public void countdownGoesOnAfterReturn() {
        Intent intent = new Intent(context, DrawActivity.class);
        intent.putExtra("question_timer", "25");
        intent.putExtra("question_img", Q3);
        ActivityController<DrawActivity> drawing = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        // Pausing and resuming mid-countdown neither restarts nor stops it: the screen still
        // closes once 59 seconds in total have passed.
        drawing.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(drawing.get().isFinishing());

        Intent viewer = new Intent(context, DrawActivity2.class);
        viewer.putExtra("question_img", "q18.png");
        ActivityController<DrawActivity2> view = Robolectric.buildActivity(DrawActivity2.class, viewer).setup();
        view.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(view.get().isFinishing());
    }

    // Only the last image drawn is refused; no extras or no image closes the screen.
    @Test
    public void drawingRuleBranches() {
        // Trace: no extras closes; an empty image closes; Q3 opens; Q18 opens because the last
        // image was Q3; Q18 again is refused; Q3 opens again because only Q18 is remembered. The
        // remembered image outlives each screen.
        assertTrue(start(DrawActivity.class).isFinishing());
        assertTrue(draw("").isFinishing());
        assertFalse(draw(Q3).isFinishing());
        assertFalse(draw(Q18).isFinishing());
        assertTrue(draw(Q18).isFinishing());
        assertFalse(draw(Q3).isFinishing());
    }

    // Job: play opens the fifth option's image in a viewer that ignores back and closes by itself.
    @Test
    public void fifthOptionImageViewerClosesItself() throws Exception {
        PlayFragment play = BookmarkTest.openLevelOne(context);
        Intent viewer = null;
        // getNextStartedActivity removes the intent it returns, so each round sees only what play
        // started since the last one. If that is not the viewer, the test answers and looks again,
        // for at most one level of questions.
        for (int i = 0; i < AppConstants.LEVEL_QUESTION_COUNT && viewer == null; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(DrawActivity2.class.getName())) {
                viewer = next;
            } else {
                BookmarkTest.answerFirstCard(play.getView());
            }
        }
        // The viewer's image is the fifth option, index 4, of the question on screen.
        assertEquals(play.currentQuestion.getOptions().get(4), viewer.getStringExtra("question_img"));
        DrawActivity2 view = start(DrawActivity2.class, viewer);
        waitForPicture(view.findViewById(R.id.drawView));
        assertEquals("11 SN", ((TextView) view.findViewById(R.id.timmmm)).getText().toString());
        // Back is ignored, so only the 11-second countdown closes the viewer.
        view.onBackPressed();
        assertFalse(view.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(view.isFinishing());
    }

    // Job: a chat image opens for drawing from the path the room stores.
    @Test
    public void messageImageOpensForDrawing() throws Exception {
        String userKey = logIn(uniqueName("drawer"));
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        start(MainActivity.class);
        // Posts a message through the API directly, so the reply carries the room's stored image
        // path in its resim field.
        JsonObject sent = RetrofitFactory.createRetrofit().create(MessageApi.class)
                .sendMessage("mesajyaz", userKey, "drawer", DOT_PNG, "2024/01/01 - 10:00", "true", uniqueName("room"))
                .execute().body();
        // The drawing screen takes its image from MESSAGE_IMAGE_KEY, so the path is stored there
        // before the screen starts.
        PrefsHelper.putString(context, AppConstants.MESSAGE_IMAGE_KEY, sent.getAsJsonArray("Android").get(0).getAsJsonObject().get("resim").getAsString());
        DrawActivity_message drawing = start(DrawActivity_message.class);
        waitForPicture(drawing.findViewById(R.id.drawView));
    }
}
