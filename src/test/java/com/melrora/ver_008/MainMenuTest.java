/*
 * Exercises the main menu after openMenu has logged in a new premium user. Each click helper
 * drains the main looper so posted work runs, then reports the name of the next started screen.
 * sheetButton reaches the buttons inside the sheet opened from achivments2 and checks that the
 * sheet closes after a choice. The tests cover navigation, the fragment shown by start, the
 * blinking panels stopping, and both ways of leaving.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.fragment.LevelFragment2;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openMenu() throws Exception {
        logIn(uniqueName("mm"));
        // Written before start, so the value is already in the preferences when the menu is
        // created.
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        main = start(MainActivity.class);
    }

    private String click(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, so nextScreen also sees an activity
        // that was started asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        return nextScreen(main);
    }

    private String sheetButton(int id) {
        click(R.id.achivments2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet must be open when its inner button is clicked. The next assertion requires
        // that the choice dismisses it.
        sheet.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        return nextScreen(main);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // the "Nasıl Oynanır" panel stands level with the "Profil" button beside it
        assertEquals(main.findViewById(R.id.profile).getTop(), main.findViewById(R.id.sign_in_button).getTop());
        assertEquals("profil", click(R.id.profile));
        assertEquals("SettingActivity", click(R.id.setting1));
        assertEquals("InstructionActivity", click(R.id.sign_in_button));
        assertEquals("app_mesajlar", click(R.id.achivments1));
        assertEquals("app_mesajlar_sayisal", sheetButton(R.id.no_red));
        assertEquals("app_mesajlar_sozel", sheetButton(R.id.ok_kabul));
        assertEquals("Activity_Lider_Board", click(R.id.leaderbord1));
        assertEquals("BookmarkList", click(R.id.imgBookmark));
        click(R.id.start);
        // start opens no new activity; it puts LevelFragment2 into fragment_container, so this
        // check reads the fragment manager instead of nextScreen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LevelFragment2);
    }

    // The blinking panels stop once the menu's view is gone.
    @Test
    public void leftMenuStopsBlinking() {
        View panel = main.findViewById(R.id.achivments1);
        click(R.id.start);
        // The colour is read after start has replaced the menu. If a blink were still scheduled,
        // 500 ms of looper time would change the background, so an equal colour shows the blinking
        // stopped.
        int colour = ((ColorDrawable) panel.getBackground()).getColor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(colour, ((ColorDrawable) panel.getBackground()).getColor());
    }

    @Test
    public void exitLogsOut() {
        click(R.id.cikis);
        assertEquals("", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
        // Exit clears the login status and finishes the menu. Unlike sign-out, no next screen is
        // checked.
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutOpensLogin() {
        assertEquals("login", click(R.id.sign_out_button));
        assertEquals("", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
        assertTrue(main.isFinishing());
    }
}
