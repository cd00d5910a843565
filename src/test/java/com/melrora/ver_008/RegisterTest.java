/*
 * Tests the registration screen. fill clears recorded toasts, types name, password and
 * confirmation, and clicks the child at index 4 of the confirmation field's parent, which these
 * tests use as the submit control. The checks on the device run in a fixed order and report only
 * the first failure. Only when all of them pass does the server decide between a new account, a
 * taken name and an error.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.register;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.MessageApi;
import app.network.RetrofitFactory;

public class RegisterTest extends AppTestBase {

    private static void fill(register screen, String name, String password, String confirm) {
        // Clearing the toasts makes each assertion read a toast from this fill only; when no toast
        // appears, the result is null.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.password2)).setText(confirm);
        View confirmBox = screen.findViewById(R.id.password2);
        ((ViewGroup) confirmBox.getParent()).getChildAt(4).performClick();
    }

    @Test
    public void newUserIsRegisteredAndMainMenuOpens() throws Exception {
        String name = uniqueName("rg");
        register screen = start(register.class);
        fill(screen, name, "gizli7", "gizli7");
        // Registration completes asynchronously, so the test waits for the next activity before
        // checking.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("MainActivity", nextScreen(screen));
        assertTrue(screen.isFinishing());
        assertEquals("1", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
        assertEquals(name, PrefsHelper.getString(context, AppConstants.USER_NAME_KEY));
        // the server now lets the user in with the chosen password, under the stored key
        JsonObject row = RetrofitFactory.createRetrofit().create(MessageApi.class).login("login", name, "gizli7")
                .execute().body().getAsJsonArray("Android").get(0).getAsJsonObject();
        // The key stored on the device must equal login_req_id from a direct server login with the
        // chosen password, showing that both were saved.
        assertEquals(PrefsHelper.getString(context, AppConstants.USER_KEY_PREF), row.get("login_req_id").getAsString());
    }

    @Test
    public void checksRunInOrderAndStopAtTheFirst() {
        register screen = start(register.class);
        // 31 characters long; used to trip the length check.
        String longConfirm = "1234567890123456789012345678901";
        // With the name empty, only the name field's error is set and no toast appears, even
        // though the other fields are also bad.
        fill(screen, "", "", longConfirm);
        assertEquals(AppConstants.EMPTY_EMAIL_ERROR, ((EditText) screen.findViewById(R.id.username)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        fill(screen, "ali", "", longConfirm);
        assertEquals(AppConstants.EMPTY_PASSWORD_ERROR, ShadowToast.getTextOfLatestToast());
        // The password abc is short, yet the 31-character confirmation triggers the max-length
        // error, so that check also looks at the confirmation before the two are compared.
        fill(screen, "ali", "abc", longConfirm);
        assertEquals(AppConstants.PASSWORD_MAX_LENGTH_ERROR, ShadowToast.getTextOfLatestToast());
        // An empty confirmation reports the same EMPTY_PASSWORD_ERROR as an empty password.
        fill(screen, "ali", "abc", "");
        assertEquals(AppConstants.EMPTY_PASSWORD_ERROR, ShadowToast.getTextOfLatestToast());
        // The mismatch is reported only once both fields are filled and short enough.
        fill(screen, "ali", "abc", "abd");
        assertEquals(AppConstants.PASSWORD_MISMATCH_ERROR, ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        // None of the refused attempts started a screen or stored a login status.
        assertEquals("", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        String name = uniqueName("rt");
        logIn(name);
        // Clearing the status set by logIn lets the final assertion show that the refused
        // registration wrote nothing.
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "");
        register screen = start(register.class);
        fill(screen, name, "other1", "other1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Kayıtlı kullanıcı.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        assertEquals("", PrefsHelper.getString(context, AppConstants.LOGIN_STATUS_KEY));
    }

    /** An error status from the server is reported and the progress dialog closes. */
    @Test
    public void serverErrorIsReported() throws Exception {
        failStatus(500);
        register screen = start(register.class);
        fill(screen, uniqueName("re"), "gizli7", "gizli7");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Req : Sunucuya bağlanılamadı.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(screen));
    }
}
