/*
 * Checks that the about screen shows its title, hides the settings button, shows the about text
 * and finishes on back.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.AboutUs;

import org.junit.Test;

public class AboutUsTest extends AppTestBase {

    @Test
    public void showsAboutTextWithoutSettingsAndBackCloses() {
        AboutUs screen = start(AboutUs.class);
        assertEquals("Hakkımızda", ((TextView) screen.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.setting).getVisibility());
        // The inflated layout is child 0 of android.R.id.content, and the about text is that
        // layout's second child, index 1.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(1)).getText().toString().startsWith("TYT,"));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
