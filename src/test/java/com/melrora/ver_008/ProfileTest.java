/*
 * Tests the profile screen opened from the main menu for a freshly logged-in user. Every test
 * calls openProfile first: it sets name and screen, which text, changePassword and canLogIn rely
 * on, and it waits until the picture has loaded as a bitmap. changePassword fills the three
 * password fields, clicks save and returns the latest toast. canLogIn asks the server directly
 * whether a password is accepted, so tests can check what was really stored.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.profil;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.MessageApi;
import app.network.RetrofitFactory;

/**
 * Native graphics mode lets the 400 by 600 PNG keep its real size when encoded and decoded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {
    private final MessageApi api = RetrofitFactory.createRetrofit().create(MessageApi.class);
    private String name;
    private profil screen;

    /** Logs a new user in and opens the profile from the main menu, waiting for its name and picture. */
    private void openProfile() throws Exception {
        name = uniqueName("pr");
        logIn(name);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.profile).performClick();
        screen = start(profil.class, shadowOf(main).getNextStartedActivity());
        ImageView picture = screen.findViewById(R.id.profil_img);
        // Up to 100 rounds of 100 ms looper time plus 20 ms real sleep give the asynchronous
        // picture load time to finish; the loop stops as soon as the drawable is a BitmapDrawable.
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String changePassword(String old, String pass, String again) {
        ((EditText) screen.findViewById(R.id.password)).setText(old);
        ((EditText) screen.findViewById(R.id.user_pass_dialog)).setText(pass);
        ((EditText) screen.findViewById(R.id.user_pass2)).setText(again);
        screen.findViewById(R.id.sifre_kaydet).performClick();
        // ShadowToast keeps the most recent toast, so if this click showed none the result comes
        // from an earlier action.
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean canLogIn(String pass) throws Exception {
        // Looks for the quoted string "ok" anywhere in the raw JSON reply instead of reading one
        // field.
        return api.login("login", name, pass).execute().body().toString().contains("\"ok\"");
    }

    /** Job: the profile shows the user's name, password, id and picture; saving without a change only closes it. */
    @Test
    public void profileLoadsAndUnchangedSaveCloses() throws Exception {
        openProfile();
        assertEquals(name, text(R.id.user_name));
        assertEquals("sifre1", text(R.id.user_pass));
        // The id field shows the stored user key after a fixed label.
        assertEquals("000/APP : " + PrefsHelper.getString(context, AppConstants.USER_KEY_PREF), text(R.id.user_name_id));
        screen.findViewById(R.id.profil_kaydet).performClick();
        assertEquals("Herhangi bir değişiklik yapılmadı...", ShadowToast.getTextOfLatestToast());
        // Saving with nothing changed still finishes the screen, and the password on the server is
        // untouched.
        assertTrue(screen.isFinishing());
        assertTrue(canLogIn("sifre1"));
    }

    /** A password change needs the old password, a new one and the same one again; cancel closes the panel. */
    @Test
    public void passwordChangeIsValidated() throws Exception {
        openProfile();
        // The checkbox swaps panels: l2, which holds the password fields, appears and l1 is
        // hidden.
        screen.findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.l1).getVisibility());
        // A single space counts as an empty old password. Each later case passes the earlier
        // checks, so only the named check fails: old blank, old wrong, new empty, repeat empty,
        // mismatch.
        assertEquals("Eski şifre boş olamaz..", changePassword(" ", "a", "a"));
        assertEquals("Eski şifre yanlış..", changePassword("sifre2", "a", "a"));
        assertEquals("Yeni şifre boş olamaz..", changePassword("sifre1", "", "a"));
        assertEquals("Yeni şifre tekrarı boş olamaz..", changePassword("sifre1", "a", ""));
        assertEquals("Şifreler eşleşmiyor..", changePassword("sifre1", "a", "b"));
        screen.findViewById(R.id.sifre_vazgec).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l1).getVisibility());
        // Cancel clears the repeat field and brings l1 back. A later save still finds no change,
        // so the refused attempts left nothing pending.
        assertEquals("", ((EditText) screen.findViewById(R.id.user_pass2)).getText().toString());
        screen.findViewById(R.id.profil_kaydet).performClick();
        assertEquals("Herhangi bir değişiklik yapılmadı...", ShadowToast.getTextOfLatestToast());
    }

    /** Job: a picture picked from the gallery and a new password are saved, and the stand-in then takes the new password. */
    @Test
    public void newPictureAndPasswordAreSaved() throws Exception {
        openProfile();
        screen.findViewById(R.id.checkbox).performClick();
        changePassword("sifre1", "yeni12", "yeni12");
        // A valid change closes the password panel, and l1 shows again, before anything is saved.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.l1).getVisibility());

        screen.findViewById(R.id.resimsec).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.button_galeri).performClick();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Returning the picked image dismisses the chooser dialog.
        assertFalse(chooser.isShowing());
        // A width of 400 shows that the preview holds the picked picture at its source width.
        assertEquals(400, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.profil_img)).getDrawable()).getBitmap().getWidth());

        screen.findViewById(R.id.profil_kaydet).performClick();
        // Saving finishes the screen asynchronously, so the test waits for that before querying
        // the server.
        waitFor(screen::isFinishing);
        assertTrue(canLogIn("yeni12"));
        assertFalse(canLogIn("sifre1"));
        String image = PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY);
        // The stored image path has the form images/profile/ followed by digits and .jpg.
        assertTrue(image, image.matches("images/profile/\\d+\\.jpg"));
        // Downloads the stored picture from the server and checks that it is still 400 pixels
        // wide, so the upload kept the picked size.
        assertEquals(400, BitmapFactory.decodeStream(new URL("http://sv.example/quiz_app/" + image).openStream()).getWidth());
    }

    /** An error status on saving is reported, the progress dialog closes and the screen stays open. */
    @Test
    public void saveErrorIsReported() throws Exception {
        openProfile();
        screen.findViewById(R.id.checkbox).performClick();
        changePassword("sifre1", "yeni12", "yeni12");
        // The error status is set after the password change, so only the save request fails.
        failStatus(500);
        screen.findViewById(R.id.profil_kaydet).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Profil güncellenemedi.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed save does not finish the screen, unlike a successful one.
        assertFalse(screen.isFinishing());
    }
}
