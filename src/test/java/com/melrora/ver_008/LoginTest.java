/*
 * Drives the login screen through Robolectric against the server used by the inherited helpers.
 * signIn fills both fields, clicks the button and waits until either a new screen has started or a
 * toast has appeared. Each test then checks which of those outcomes happened and what the shared
 * preferences hold. Tests that need an account create one with logIn and then blank the stored
 * login state, so the checks see only what the login screen itself writes.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.login;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Returns the screen so callers can inspect the started intent. The wait accepts either a
     * started activity or a toast, so it does not assume which path the server's answer takes.
     */
    private login signIn(String name, String password) throws Exception {
        login screen = start(login.class);
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    @Test
    public void registeredUserReachesMainMenu() throws Exception {
        String name = uniqueName("lg");
        String id = logIn(name);
        // Clearing the status and key written by logIn means the later assertions show that the
        // login screen stored them, not the setup.
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "");
        PrefsHelper.putString(context, AppConstants.USER_KEY_PREF, "");
        login screen = signIn(name, "sifre1");
        assertEquals("MainActivity", nextScreen(screen));
        assertEquals("1", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
        assertEquals(id, PrefsHelper.getString(context, AppConstants.USER_KEY_PREF));
        assertEquals(name, PrefsHelper.getString(context, AppConstants.USER_NAME_KEY));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String name = uniqueName("lw");
        logIn(name);
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "");
        login screen = signIn(name, "yanlis");
        assertEquals("Kullanıcı adı veya şifre hatalı.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        assertFalse(screen.isFinishing());
        // The status is still empty because the refused attempt wrote nothing.
        assertEquals("", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
    }

    /** An error status from the server is reported and the progress dialog closes. */
    @Test
    public void serverErrorIsReported() throws Exception {
        failStatus(500);
        login screen = signIn(uniqueName("le"), "sifre1");
        assertEquals("Req : Sunucuya bağlanılamadı.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(screen));
    }
}
