/*
 * Exercises the leaderboard through the app's Retrofit API against the test server. Scores are
 * posted directly or through PlayFragment's static score listener, and the board is read back as
 * JSON to learn the current top score. Activity_Lider_Board is opened from the main menu to check
 * the top three in the header, the list rows below them, name shortening, the too-few-players
 * message and server errors. The first JSON entry is treated as the highest score, so a player
 * beats it by posting more than topScore().
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.Activity_Lider_Board;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.fragment.PlayFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.MessageApi;
import app.network.RetrofitFactory;
import server.StubServer;

public class LeaderboardTest extends AppTestBase {
    private final MessageApi api = RetrofitFactory.createRetrofit().create(MessageApi.class);

    private JsonArray board() throws Exception {
        // The response is an object whose "Android" array holds entries with "username" and "ball"
        // fields.
        return api.fetchMessages("get_lider_board").execute().body().getAsJsonArray("Android");
    }

    private int topScore() throws Exception {
        return board().get(0).getAsJsonObject().get("ball").getAsInt();
    }

    /** Registers a player with this score on the stand-in. */
    private void player(String name, int score) throws Exception {
        // The value logIn returns for the name is sent along with the score.
        api.submitScore("score_update", logIn(name), String.valueOf(score)).execute();
    }

    /** Opens the board from the main menu's button and waits until it is filled. */
    private Activity_Lider_Board openBoard() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.leaderbord1).performClick();
        Activity_Lider_Board board = start(Activity_Lider_Board.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = board.findViewById(R.id.r1);
        // The adapter appears only after the board data has been loaded, so this waits for it.
        waitFor(() -> list.getAdapter() != null);
        // An explicit exact measure and layout makes RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition in row() finds holders for positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return board;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String row(Activity_Lider_Board board, int position, int id) {
        RecyclerView list = board.findViewById(R.id.r1);
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** Job: a score posted through MainActivity as PlayFragment's listener puts the player at the top of the board. */
    @Test
    public void postedScorePutsPlayerOnBoard() throws Exception {
        String name = uniqueName("lb");
        logIn(name);
        // Five above the current top makes sure the new score takes first place.
        int score = topScore() + 5;
        start(MainActivity.class);
        // MainActivity is started first because the score goes through it as PlayFragment's
        // listener; the call posts the score for the player who just logged in.
        PlayFragment.scoreListener.onScoreChanged(score);
        waitFor(() -> {
            try {
                // A failing request ends the wait with an AssertionError.
                return board().get(0).getAsJsonObject().get("username").getAsString().equals(name);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Activity_Lider_Board board = openBoard();
        assertEquals(name, text(board.getWindow().getDecorView(), R.id.lider_name));
        assertEquals(String.valueOf(score), text(board.getWindow().getDecorView(), R.id.lider_ball));
        assertFalse(board.isFinishing());
    }

    /** Header names over 14 characters are cut to 12 plus "..", list names over 25 to 25 plus ".."; the list skips players without points. */
    @Test
    public void namesAreCutAndPointlessPlayersSkipped() throws Exception {
        String base = uniqueName("c");
        // The lengths 15, 14, 15, 26 and 25 fall one on each side of the header limit (over 14)
        // and the list limit (over 25).
        String[] names = {pad(base, 15, 'a'), pad(base, 14, 'a'), pad(base, 15, 'b'), pad(base, 26, 'a'), pad(base, 25, 'a')};
        logIn(uniqueName("z"));
        int top = topScore();
        // Scores from top + 10 down to top + 6 put these five players in the first five places in
        // array order: three in the header, then list rows 0 and 1.
        for (int i = 0; i < names.length; i++) player(names[i], top + 10 - i);

        Activity_Lider_Board board = openBoard();
        assertEquals(names[0].substring(0, 12) + "..", text(board.getWindow().getDecorView(), R.id.lider_name));
        assertEquals(names[1], text(board.getWindow().getDecorView(), R.id.silver_name));
        assertEquals(names[2].substring(0, 12) + "..", text(board.getWindow().getDecorView(), R.id.bronz_name));
        assertEquals(String.valueOf(top + 8), text(board.getWindow().getDecorView(), R.id.bronz_ball));
        assertEquals(names[3].substring(0, 25) + "..", row(board, 0, R.id.username));
        assertEquals(String.valueOf(top + 7), row(board, 0, R.id.ball));
        assertEquals(names[4], row(board, 1, R.id.username));

        int scored = 0;
        JsonArray all = board();
        // Entries from index 3 onward are the players below the header, and only those with
        // positive points become rows.
        for (int j = 3; j < all.size(); j++) if (all.get(j).getAsJsonObject().get("ball").getAsInt() > 0) scored++;
        assertEquals(scored, ((RecyclerView) board.findViewById(R.id.r1)).getAdapter().getItemCount());
    }

    /** With fewer than three players (on a fresh stand-in reached through the proxy port) the board says so and closes. */
    @Test
    public void fewerThanThreePlayersCloses() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port and gives an empty server; pointing http.proxyPort at it sends
        // the app's requests there, and the two logins make exactly two players.
        StubServer fresh = StubServer.start(0);
        try {
            System.setProperty("http.proxyPort", String.valueOf(fresh.port()));
            logIn(uniqueName("a"));
            logIn(uniqueName("b"));
            MainActivity main = start(MainActivity.class);
            main.findViewById(R.id.leaderbord1).performClick();
            Activity_Lider_Board board = start(Activity_Lider_Board.class, shadowOf(main).getNextStartedActivity());
            waitFor(board::isFinishing);
            assertEquals("Liderlik tablosu için yeterli yarışmacı yok.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored even when the test fails, so later tests reach the shared server again.
            System.setProperty("http.proxyPort", port);
            fresh.stop();
        }
    }

    /** An error status from the server is reported and the progress dialog closes. */
    @Test
    public void serverErrorIsReported() throws Exception {
        // The server answers with status 500, so loading the board fails.
        failStatus(500);
        start(Activity_Lider_Board.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sunucuya bağlanılamadı.", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog shown during loading; it must be closed after
        // the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String pad(String base, int length, char c) {
        // Appends 30 copies of c and cuts the result to length, so base must be no longer than
        // length, and length no more than base's length plus 30.
        return (base + String.valueOf(c).repeat(30)).substring(0, length);
    }
}
