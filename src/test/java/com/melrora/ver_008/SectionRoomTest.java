package com.melrora.ver_008;

import static com.melrora.ver_008.MessagesTest.loaded;
import static com.melrora.ver_008.MessagesTest.newest;
import static com.melrora.ver_008.MessagesTest.send;
import static com.melrora.ver_008.MessagesTest.shownAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.app_mesajlar_sayisal;
import com.melrora.ver_008.activity.app_mesajlar_sozel;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SectionRoomTest extends AppTestBase {

    /** Opens a section room from the main menu's sheet as the user does. */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> type) {
        main.findViewById(R.id.achivments2).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return start(type, shadowOf(main).getNextStartedActivity());
    }

    // Job: a message sent in one section room is seen in that room and not in the other.
    @Test
    public void messageStaysInItsRoom() throws Exception {
        logIn(uniqueName("bolum"));
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        MainActivity main = start(MainActivity.class);
        String numeric = uniqueName("sayisal soru ");
        String verbal = uniqueName("sozel soru ");

        app_mesajlar_sayisal sayisal = open(main, R.id.no_red, app_mesajlar_sayisal.class);
        loaded(sayisal);
        send(sayisal, numeric);
        app_mesajlar_sozel sozel = open(main, R.id.ok_kabul, app_mesajlar_sozel.class);
        ListView sozelList = loaded(sozel);
        assertFalse(shownAll(sozelList).contains(numeric));
        send(sozel, verbal);
        assertTrue(shownAll(sozelList).contains(verbal));

        ListView again = loaded(open(main, R.id.no_red, app_mesajlar_sayisal.class));
        assertTrue(shownAll(again).contains(numeric));
        assertFalse(shownAll(again).contains(verbal));
        assertEquals(numeric, newest(AppConstants.NUMERIC_SECTION));
        assertEquals(verbal, newest(AppConstants.VERBAL_SECTION));
    }
}
