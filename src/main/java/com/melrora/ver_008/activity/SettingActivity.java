/*
 * Shows the settings under the shared header and binds two checkboxes and a spinner to values kept
 * by AdPolicy. Each control is first set from the stored value and only then given its listener.
 * Every change is written back immediately, and a new text size also goes straight to
 * PlayFragment.
 */
package com.melrora.ver_008.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrora.tyt.R;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.AppConstants;

import java.util.Arrays;

/**
 * Sound, vibration and text size, stored through AdPolicy. A new size is applied at once to the
 * question screen's texts.
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * These are the spinner's choices; each is stored as given and also parsed as an integer, so
     * every entry must be a whole number.
     */
    private static final String[] sizeNames = {"14", "16", "18", "20", "22", "24"};

    public ImageView backButton;
    public TextView levelText;
    CheckBox soundCheck;
    CheckBox vibrationCheck;
    Spinner textSizeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        backButton = findViewById(R.id.back);
        levelText = findViewById(R.id.tvLevel);
        soundCheck = findViewById(R.id.soundCheck);
        vibrationCheck = findViewById(R.id.vibrationCheck);
        textSizeSpinner = findViewById(R.id.textSizeSpinner);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        levelText.setText("Ayarlar");

        // Set before the listener is attached, so showing the stored state does not write it back.
        soundCheck.setChecked(AdPolicy.isSoundEnabled(this));
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is stored as the on or off constant, the same value
                // isSoundEnabled compares against.
                AdPolicy.setSound(SettingActivity.this, isChecked ? AppConstants.STATE_ON : AppConstants.STATE_OFF);
            }
        });

        vibrationCheck.setChecked(AdPolicy.isVibrationEnabled(this));
        vibrationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as sound, on the vibration key.
                AdPolicy.setVibration(SettingActivity.this, isChecked ? AppConstants.STATE_ON : AppConstants.STATE_OFF);
            }
        });

        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizeNames);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textSizeSpinner.setAdapter(sizeAdapter);
        // The stored size must be one of sizeNames to be shown as selected.
        textSizeSpinner.setSelection(Arrays.asList(sizeNames).indexOf(AdPolicy.getTextSize(this)));
        textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing the third entry stores "18" and passes the number 18 to
                // PlayFragment.
                AdPolicy.setTextSize(SettingActivity.this, sizeNames[position]);
                PlayFragment.setOptionTextSize(Integer.parseInt(sizeNames[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
