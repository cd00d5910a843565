/*
 * Opens the instructions screen, checks its title and the start of its body text, and checks that
 * the back button finishes the activity.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.InstructionActivity;

import org.junit.Test;

public class InstructionTest extends AppTestBase {

    @Test
    public void showsInstructionsAndBackCloses() {
        InstructionActivity screen = start(InstructionActivity.class);
        assertEquals("Nasıl Oynanır", ((TextView) screen.findViewById(R.id.tvLevel)).getText().toString());
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The body is found by position, as the first child of the page's second child, so
        // changing the layout's nesting breaks this lookup.
        TextView body = (TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        assertTrue(body.getText().toString().startsWith("Her seviyede 10 soru"));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
