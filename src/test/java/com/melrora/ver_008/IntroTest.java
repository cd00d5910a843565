/*
 * Covers the intro screen: a logged-in MainActivity launches it on start, and its premium button
 * opens the instructions and finishes the intro. Once the intro is closed and destroyed, the
 * premium button's background colour stops changing.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.tanitim_activity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IntroTest extends AppTestBase {

    @Test
    public void menuOpensIntroWhosePremiumButtonOpensInstructions() throws Exception {
        logIn(uniqueName("in"));
        MainActivity main = start(MainActivity.class);
        // The intro is the next activity MainActivity asked to start; the test starts it by hand
        // from that intent.
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(tanitim_activity.class.getName(), intro.getComponent().getClassName());
        tanitim_activity screen = start(tanitim_activity.class, intro);
        screen.findViewById(R.id.getpremium).performClick();
        assertEquals("InstructionActivity", nextScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedIntroStopsBlinking() {
        ActivityController<tanitim_activity> intro = Robolectric.buildActivity(tanitim_activity.class).setup();
        View premium = intro.get().findViewById(R.id.getpremium);
        intro.get().findViewById(R.id.ok).performClick();
        intro.pause().stop().destroy();
        int colour = ((ColorDrawable) premium.getBackground()).getColor();
        // Half a second of main-looper time runs any pending blink callbacks, so an unchanged
        // colour shows that none are left after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(colour, ((ColorDrawable) premium.getBackground()).getColor());
    }
}
