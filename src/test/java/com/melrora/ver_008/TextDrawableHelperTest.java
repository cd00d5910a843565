package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.resources.TextAppearance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextDrawableHelperTest {

    private int changes;
    private int stateChanges;

    private final TextDrawableHelper helper = new TextDrawableHelper(new TextDrawableHelper.TextDrawableDelegate() {
        @Override public boolean onStateChange(int[] state) { stateChanges++; return false; }
        @Override public void onTextSizeChange() { changes++; }
        @Override public int[] getState() { return new int[0]; }
    });

    // The width is measured once and reused, whatever the text, until it is marked dirty.
    @Test
    public void cachesWidthUntilDirty() {
        float shortWidth = helper.getTextWidth("ab");
        assertTrue(shortWidth > 0);
        assertEquals(shortWidth, helper.getTextWidth("a much longer text"), 0f);
        helper.setTextWidthDirty(true);
        assertTrue(helper.getTextWidth("a much longer text") > shortWidth);
        assertEquals(0f, new TextDrawableHelper(null).getTextWidth(null), 0f);
    }

    // A new appearance marks the width dirty and notifies the owner once; the same one does nothing.
    @Test
    public void newAppearanceRemeasuresAndNotifies() {
        Context context = RuntimeEnvironment.getApplication();
        float before = helper.getTextWidth("text");
        TextAppearance large = new TextAppearance(context, R.style.TextAppearance_MaterialComponents_Body1);
        helper.setTextAppearance(large, context);
        assertEquals(1, changes);
        assertEquals(1, stateChanges);
        assertNotEquals(before, helper.getTextWidth("a much longer text"), 0.01f);
        helper.setTextAppearance(large, context);
        assertEquals(1, changes);
        helper.setTextAppearance(null, context);
        assertEquals(2, changes);
    }
}
