package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.SettingActivity;
import com.melrora.ver_008.helper.AdPolicy;

import java.time.Duration;

import org.junit.Test;

public class SettingTest extends AppTestBase {

    @Test
    public void changedSettingsAreKept() {
        SettingActivity screen = start(SettingActivity.class);
        CheckBox sound = screen.findViewById(R.id.soundCheck);
        CheckBox vibration = screen.findViewById(R.id.vibrationCheck);
        Spinner size = screen.findViewById(R.id.textSizeSpinner);
        assertTrue(sound.isChecked());
        assertEquals("16", size.getSelectedItem());
        sound.performClick();
        vibration.performClick();
        size.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.finish();

        SettingActivity again = start(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(((CheckBox) again.findViewById(R.id.soundCheck)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.vibrationCheck)).isChecked());
        assertEquals("20", ((Spinner) again.findViewById(R.id.textSizeSpinner)).getSelectedItem());
        assertFalse(AdPolicy.isSoundEnabled(context));
        assertFalse(AdPolicy.isVibrationEnabled(context));
        assertEquals("20", AdPolicy.getTextSize(context));
    }
}
