/*
 * Checks how Material's FlowLayout places fixed 100x50 children: each test adds views, measures
 * and lays the layout out at one width, then compares child edges and the measured size with
 * values worked out from the 20px item spacing and 10px line spacing. The cases cover wrapping,
 * rows recomputed after a child is hidden, a single line that never wraps, and right-to-left
 * mirroring.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import com.google.android.material.R;
import com.google.android.material.internal.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with an empty layout: 10px
     * between rows, 20px between items.
     */
    private final FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.lineSpacing, "10px")
                    .addAttribute(R.attr.itemSpacing, "20px").build());

    private View[] addChildren(int count) {
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = new View(flow.getContext());
            flow.addView(children[i], new MarginLayoutParams(100, 50));
        }
        return children;
    }

    private void measureAndLayout(int width) {
        // AT_MOST lets the layout report its own width and height, which the tests assert; layout
        // then reuses that measured height.
        flow.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        flow.layout(0, 0, width, flow.getMeasuredHeight());
    }

    private static void assertBounds(View v, int left, int top, int right) {
        assertEquals(left + "," + top + "," + right, v.getLeft() + "," + v.getTop() + "," + v.getRight());
    }

    // The third 100px child (20px item spacing) passes 250px and starts a row 10px lower.
    @Test
    public void wrapsChildrenPastTheWidth() {
        View[] c = addChildren(3);
        measureAndLayout(250);
        assertBounds(c[0], 0, 0, 100);
        assertBounds(c[1], 120, 0, 220);
        assertBounds(c[2], 0, 60, 100);
        // The measured width is the right edge of the widest row (220), not the 250 offered.
        assertEquals(220, flow.getMeasuredWidth());
        assertEquals(110, flow.getMeasuredHeight());

        c[1].setVisibility(View.GONE);
        measureAndLayout(250);
        assertBounds(c[2], 120, 0, 220);
        assertEquals(50, flow.getMeasuredHeight());
    }

    @Test
    public void singleLineNeverWraps() {
        View[] c = addChildren(3);
        flow.setSingleLine(true);
        measureAndLayout(250);
        // With wrapping off, the third child keeps going at 100 + 20 + 100 + 20 = 240 and runs
        // past the 250px width.
        assertBounds(c[2], 240, 0, 340);
        assertEquals(50, flow.getMeasuredHeight());
    }

    // RTL mirrors each span around the content edge (400 - 16 = 384): 16..116 becomes 268..368.
    @Test
    public void rightToLeftMirrorsRows() {
        // Android resolves a right-to-left layout direction only when the application declares RTL
        // support, so the flag is set first.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        View[] c = addChildren(4);
        flow.setPadding(16, 0, 16, 0);
        flow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        measureAndLayout(400);
        assertBounds(c[0], 268, 0, 368);
        assertBounds(c[1], 148, 0, 248);
        // Three children fit in the 384 content edge (the third ends at 356); the fourth would end
        // at 476, so it wraps to the second row at 50 + 10 = 60.
        assertBounds(c[3], 268, 60, 368);
    }
}
