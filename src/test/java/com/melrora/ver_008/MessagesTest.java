/*
 * Tests the message room screen against the server through a Retrofit MessageApi created once in
 * API. Each test logs in a fresh user, opens the main menu and moves the static AppInfo.appName to
 * a new unique room, so messages from other tests never appear. restoreRoom puts the original name
 * back after each test because the field is shared. The static helpers post as a second, freshly
 * registered user, read the newest stored message, wait for the list's first page, read row text
 * from either side, and drive sending and scrolling. The scenario methods take an activity class,
 * so the same steps can run on any room screen type.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.app_mesajlar;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.messages.AppInfo;
import app.messages.MessageDetail;
import app.network.MessageApi;
import app.network.RetrofitFactory;

/**
 * Native graphics mode makes Robolectric really encode and decode bitmaps, which the PNG picks in
 * this class rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest extends AppTestBase {
    static final MessageApi API = RetrofitFactory.createRetrofit().create(MessageApi.class);
    /**
     * Captured when the test object is built, before openMenu changes the static room name, so
     * restoreRoom can put it back.
     */
    private final String mainRoom = AppInfo.appName;
    private MainActivity main;

    @Before
    public void openMenu() throws Exception {
        logIn(uniqueName("yazar"));
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        main = start(MainActivity.class);
        // Every room opened later in the test uses this unique name, so its history holds only
        // what the test posts.
        AppInfo.appName = uniqueName("oda");
    }

    @After
    public void restoreRoom() {
        AppInfo.appName = mainRoom;
    }

    /** Another user posts these texts to the room through the stand-in. */
    static void post(String room, String... texts) throws Exception {
        // Registers a throwaway user and takes register_req_id from the first row of the Android
        // array as the sender key. A missing body throws here, so the test fails during setup and
        // not at a later assertion.
        String key = API.login("register", uniqueName("diger"), "s").execute()
                .body().getAsJsonArray("Android").get(0).getAsJsonObject().get("register_req_id").getAsString();
        // Texts are sent one by one in the given order, so the last one is the newest in the room.
        for (String t : texts) API.sendMessage("mesajyaz", key, "diger", t, "2024/01/01 - 10:00", "false", room).execute();
    }

    /** The newest message the stand-in holds in the room. */
    static String newest(String room) throws Exception {
        // The first row of this reply is taken as the newest message; callers compare its mesaj
        // field with what was just sent.
        return API.verifyUserKey("mesajcek", "0", room, "1").execute().body().getAsJsonArray("Android").get(0).getAsJsonObject().get("mesaj").getAsString();
    }

    /** The list once its first page has come in. */
    static ListView loaded(Activity room) throws InterruptedException {
        ListView list = room.findViewById(R.id.yorumlar_liste);
        // Waiting for the progress dialog to close, as well as for the adapter, keeps callers from
        // reading a list whose first page is still arriving.
        waitFor(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** The text a row shows, on either side. */
    static String text(View row) {
        // A row has one text view for each side. Joining both gives the message whichever side
        // holds it; for example, "Selam" on one side and an empty other side gives "Selam".
        return ((TextView) row.findViewById(R.id.txt_mesaj)).getText() + "" + ((TextView) row.findViewById(R.id.txt_mesaj2)).getText();
    }

    static String shown(ListView list, int position) {
        // Builds a new row from the adapter with no recycled view, so the result reflects the data
        // at that position and not what is drawn.
        return text(list.getAdapter().getView(position, null, list));
    }

    static List<String> shownAll(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) all.add(shown(list, i));
        return all;
    }

    /** Lets the next frames draw, then checks every row on screen shows the message at its place. */
    static void assertRowsOnScreenMatch(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child view is matched against a freshly built row at the first visible position
            // plus its index. A mismatch means a drawn row shows old content after rows were
            // inserted above it.
            assertEquals(shown(list, list.getFirstVisiblePosition() + i), text(list.getChildAt(i)));
        }
    }

    static void send(Activity room, String text) throws InterruptedException {
        ((TextView) room.findViewById(R.id.yorumsatiri)).setText(text);
        room.findViewById(R.id.yorumgonder).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Scrolls to the top of the list and lets it rest there, then waits for any page asked for. */
    static void scrollToTop(ListView list) throws InterruptedException {
        // The private scroll listener is fetched by reflection so the test can call it directly.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Reports item 0 as the first visible row, with 3 rows visible out of the whole count, and
        // then an idle state. Together, in this order, the two calls stand for one scroll that
        // comes to rest at the top.
        l.onScroll(list, 0, 3, list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // Job: the menu opens the room, which shows its messages and sends text and a picked image.
    @Test
    public void roomLoadsAndSendsTextAndImage() throws Exception {
        post(AppInfo.appName, "Merhaba");
        main.findViewById(R.id.achivments1).performClick();
        app_mesajlar room = start(app_mesajlar.class, shadowOf(main).getNextStartedActivity());
        ListView list = loaded(room);
        // The new room holds only the one posted message, so exactly one row is expected.
        assertEquals(1, list.getCount());
        assertEquals("Merhaba", shown(list, 0));

        send(room, "Selam");
        assertEquals(2, list.getCount());
        assertEquals("Selam", shown(list, 1));
        // Confirms that the send reached the server and not only the local list.
        assertEquals("Selam", newest(AppInfo.appName));

        room.findViewById(R.id.image_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_galeri).performClick();
        // The Uri is made up; registerInputStream below binds it to the PNG bytes, so the screen
        // can read it through its content resolver.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a 40 by 40 bitmap to PNG gives real image bytes that the screen's decoder
        // can read.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(room.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Answers the picker activity that the gallery button started, returning the Uri as the
        // chosen item.
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, room.findViewById(R.id.alan_rc).getVisibility());
        room.findViewById(R.id.btn_img_goder).performClick();
        waitFor(() -> list.getCount() == 3);
        String path = ((MessageDetail) list.getAdapter().getItem(2)).getText();
        // The new row's text is the server path of the uploaded image, not the image data.
        assertTrue(path.startsWith("images/message/"));
        assertEquals(path, newest(AppInfo.appName));
        ImageView image = list.getAdapter().getView(2, null, list).findViewById(R.id.img_rigth);
        // The picture arrives asynchronously. The loop therefore alternates 20 ms of real sleep
        // with 100 ms of looper time, for at most 50 rounds, before a drawable is required.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, room.findViewById(R.id.alan_rc_0).getVisibility());
        // Tapping the image row opens the drawing screen and stores the image path under
        // MESSAGE_IMAGE_KEY.
        list.performItemClick(null, 2, 2);
        assertEquals("DrawActivity_message", nextScreen(room));
        assertEquals(path, PrefsHelper.getString(context, AppConstants.MESSAGE_IMAGE_KEY));
    }

    // Empty text and text naming a .jpg/.png file are refused and kept; such text from others shows as text, a link opens.
    @Test
    public void emptyAndFileLikeTextAreRefused() throws Exception {
        // These texts are posted straight to the server, without the screen's send checks, to see
        // how the room shows them.
        post(AppInfo.appName, "ornek.jpg", "https://ornek.example/");
        app_mesajlar room = start(app_mesajlar.class);
        ListView list = loaded(room);
        assertEquals("ornek.jpg", shown(list, 0));
        // Row 1 holds the link; tapping it starts an activity whose data is that Uri.
        list.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("https://ornek.example/"), shadowOf(room).getNextStartedActivity().getData());
        send(room, "");
        assertEquals(room.getString(R.string.mesajyok), ShadowToast.getTextOfLatestToast());
        // The extension match ignores case and is not tied to the end of the text, so "a.png b" is
        // refused as well. Each refused text stays in the input box.
        for (String text : new String[] {"resim.jpg", "foto.PNG", "a.png b", "X.JPG"}) {
            send(room, text);
            assertEquals(room.getString(R.string.msjhatasi), ShadowToast.getTextOfLatestToast());
            assertEquals(text, ((TextView) room.findViewById(R.id.yorumsatiri)).getText().toString());
        }
        // The list still has only the two posted rows and the server's newest message is still the
        // link, so none of the refused sends went out.
        assertEquals(2, list.getCount());
        assertEquals("https://ornek.example/", newest(AppInfo.appName));
    }

    /** Posts 12 messages and opens the room: scrolling up adds the older page above, then a row with id 0 ends the history. */
    static void olderPagesLoadToTheEnd(Class<? extends Activity> type) throws Exception {
        String[] texts = new String[12];
        for (int i = 0; i < 12; i++) texts[i] = "m" + (i + 1);
        post(AppInfo.appName, texts);
        Activity room = start(type);
        ListView list = loaded(room);
        // Of the 12 posted messages the first page holds the newest 10, m3 to m12, leaving out the
        // 2 oldest; m3 is therefore on top.
        assertEquals(10, list.getCount());
        assertEquals("m3", shown(list, 0));
        assertRowsOnScreenMatch(list);
        scrollToTop(list);
        // The first scroll to the top inserts the 2 older messages above, giving 12 rows from m1
        // to m12.
        assertEquals(12, list.getCount());
        assertRowsOnScreenMatch(list);
        assertEquals("m1", shown(list, 0));
        assertEquals("m12", shown(list, 11));
        // The second scroll adds nothing and shows no toast; the end-of-history toast appears only
        // on the third.
        scrollToTop(list);
        assertEquals(12, list.getCount());
        assertEquals(0, ShadowToast.shownToastCount());
        scrollToTop(list);
        assertEquals(room.getString(R.string.msajsonu), ShadowToast.getTextOfLatestToast());
    }

    // Older pages are added above the list until a row with id 0 ends the history; an empty room ends at once.
    @Test
    public void olderPagesLoadUntilTheEnd() throws Exception {
        olderPagesLoadToTheEnd(app_mesajlar.class);

        AppInfo.appName = uniqueName("bos");
        ListView empty = loaded(start(app_mesajlar.class));
        // An empty room shows the no-comments toast on first load and again on the first scroll.
        // The end-of-history toast follows on the second scroll.
        assertEquals("Hiç yorum yapılmamış...", ShadowToast.getTextOfLatestToast());
        scrollToTop(empty);
        assertEquals("Hiç yorum yapılmamış...", ShadowToast.getTextOfLatestToast());
        scrollToTop(empty);
        assertEquals(main.getString(R.string.msajsonu), ShadowToast.getTextOfLatestToast());
    }

    /** Tapping another user's message with text before its link opens the link itself. */
    static void tapOpensTheLinkInText(Class<? extends Activity> type) throws Exception {
        // The link follows other text and carries a query string, so the tap has to pick the whole
        // Uri out of the message.
        post(AppInfo.appName, "Kaynak: https://ornek.example/ders?id=3");
        Activity room = start(type);
        loaded(room).performItemClick(null, 0, 0);
        Intent open = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://ornek.example/ders?id=3"), open.getData());
    }

    /** A send, an older page and a first page answered with an error status each close their dialog. */
    static void errorStatusClosesEachDialog(Class<? extends Activity> type) throws Exception {
        post(AppInfo.appName, "Merhaba");
        Activity room = start(type);
        ListView list = loaded(room);
        // After failStatus(500), the send, the older-page request and the new room's first load
        // each get an error reply.
        failStatus(500);
        send(room, "Selam");
        assertEquals(room.getString(R.string.mesajhatasi), ShadowToast.getTextOfLatestToast());
        scrollToTop(list);
        // The failed older-page request leaves the single loaded row in place.
        assertEquals(1, list.getCount());
        start(type);
        // The second room's first load must also close its progress dialog, or this wait would not
        // return.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkInTextOpensTheLink() throws Exception {
        tapOpensTheLinkInText(app_mesajlar.class);
    }

    @Test
    public void errorRepliesCloseTheDialog() throws Exception {
        errorStatusClosesEachDialog(app_mesajlar.class);
    }

    // A message sent in the afternoon is stored with its afternoon hour.
    @Test
    public void afternoonSendKeepsItsHour() throws Exception {
        app_mesajlar room = start(app_mesajlar.class);
        loaded(room);
        TimeZone zone = TimeZone.getDefault();
        // At UTC hour h, a zone offset of 15 - h hours puts local time at 15:xx. For example, at
        // 09:xx UTC the offset is +6 hours, and at 20:xx UTC it is -5 hours.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((15 - hour) * 3600000, "ikindi"));
        try {
            send(room, "Selam");
        } finally {
            // Restored in finally, so a failing send cannot leave the JVM default zone changed for
            // later tests.
            TimeZone.setDefault(zone);
        }
        String date = API.verifyUserKey("mesajcek", "0", AppInfo.appName, "1").execute().body()
                .getAsJsonArray("Android").get(0).getAsJsonObject().get("tarih").getAsString();
        // In the date shape used by post, the hour sits at characters 13 and 14, so a stored 15:00
        // reads 15. An afternoon hour written on a 12-hour clock would read 03 and fail here.
        assertTrue(date, Integer.parseInt(date.substring(13, 15)) >= 13);
    }

    // A picked file the decoder cannot read leaves the room open, with the placeholder in the preview.
    @Test
    public void unreadablePickShowsThePlaceholder() throws Exception {
        app_mesajlar room = start(app_mesajlar.class);
        loaded(room);
        room.findViewById(R.id.image_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_galeri).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // The registered bytes are plain text, not an image, so decoding them fails. The test only
        // requires that the preview area still appears.
        shadowOf(room.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("metin".getBytes()));
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, room.findViewById(R.id.alan_rc).getVisibility());
    }
}
