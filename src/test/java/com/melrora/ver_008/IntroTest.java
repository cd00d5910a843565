package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.tanitim_activity;

import org.junit.Test;

public class IntroTest extends AppTestBase {

    @Test
    public void menuOpensIntroWhosePremiumButtonOpensInstructions() throws Exception {
        logIn(uniqueName("in"));
        MainActivity main = start(MainActivity.class);
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(tanitim_activity.class.getName(), intro.getComponent().getClassName());
        tanitim_activity screen = start(tanitim_activity.class, intro);
        screen.findViewById(R.id.getpremium).performClick();
        assertEquals("InstructionActivity", nextScreen(screen));
        assertTrue(screen.isFinishing());
    }
}
