/*
 * Tests the admin chat room screen as a logged-in admin with premium, each test in a freshly named
 * room. Setup registers a user, overwrites the admin type and premium prefs, starts MainActivity
 * and then switches the static room name; teardown puts the name back. The shared message checks
 * come from MessagesTest and are run against this screen's class.
 */
package com.melrora.ver_008;

import static com.melrora.ver_008.MessagesTest.errorStatusClosesEachDialog;
import static com.melrora.ver_008.MessagesTest.tapOpensTheLinkInText;
import static com.melrora.ver_008.MessagesTest.loaded;
import static com.melrora.ver_008.MessagesTest.post;
import static com.melrora.ver_008.MessagesTest.newest;
import static com.melrora.ver_008.MessagesTest.olderPagesLoadToTheEnd;
import static com.melrora.ver_008.MessagesTest.send;
import static com.melrora.ver_008.MessagesTest.shown;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.app_mesajlar_admin;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.messages.AppInfo;

public class AdminRoomTest extends AppTestBase {
    /**
     * AppInfo.appName is static and outlives each test, so the main room's name is kept here for
     * restoreRoom.
     */
    private final String mainRoom = AppInfo.appName;
    private String admin;

    @Before
    public void logInAsAdmin() throws Exception {
        admin = uniqueName("yonetici");
        logIn(admin);
        // Overwrites the admin type that logIn stored with 2, and sets premium, before any screen
        // starts.
        PrefsHelper.putString(context, AppConstants.USER_ADMIN_TYPE_KEY, "2");
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        start(MainActivity.class);
        // A unique room per test keeps messages posted by earlier tests out of the list.
        AppInfo.appName = uniqueName("oda");
    }

    @After
    public void restoreRoom() {
        AppInfo.appName = mainRoom;
    }

    // Job: the admin room loads and sends like the others, and marks the admin's own message.
    @Test
    public void adminLoadsAndSends() throws Exception {
        post(AppInfo.appName, "soru");
        app_mesajlar_admin room = start(app_mesajlar_admin.class);
        ListView list = loaded(room);
        assertEquals("soru", shown(list, 0));
        send(room, "duyuru");
        assertEquals(2, list.getCount());
        assertEquals("duyuru", shown(list, 1));
        // The second row is built through the adapter so the name label of the admin's own message
        // can be read.
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.kullanici_adi2);
        assertEquals(admin + "  ( Admin )", name.getText().toString());
        assertEquals("duyuru", newest(AppInfo.appName));
        send(room, "tablo.png");
        // A text ending in .png is refused with the msjhatasi toast, and the list keeps its two
        // rows.
        assertEquals(room.getString(R.string.msjhatasi), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getCount());
    }

    // Its own loadOlderComments adds older pages above the list until a row with id 0 ends the history.
    @Test
    public void olderCommentsLoadUntilTheEnd() throws Exception {
        olderPagesLoadToTheEnd(app_mesajlar_admin.class);
    }

    @Test
    public void linkInTextOpensTheLink() throws Exception {
        tapOpensTheLinkInText(app_mesajlar_admin.class);
    }

    // A send, an older page and a first page that get an error status close their dialog.
    @Test
    public void errorRepliesCloseTheDialog() throws Exception {
        errorStatusClosesEachDialog(app_mesajlar_admin.class);
    }
}
