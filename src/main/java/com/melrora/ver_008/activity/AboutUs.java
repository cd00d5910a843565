/*
 * Shows the about-us screen, hides the settings icon, sets the title text to the about-us string
 * and wires the back icon to normal back navigation.
 */
package com.melrora.ver_008.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrora.tyt.R;

public class AboutUs extends AppCompatActivity {


    public ImageView backButton;
    public ImageView settingsButton;
    public TextView levelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);


        backButton = findViewById(R.id.back);
        settingsButton = findViewById(R.id.setting);
        levelText = findViewById(R.id.tvLevel);

        settingsButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's standard back handling rather than finish(), so any
                // registered back behaviour still applies.
                onBackPressed();
            }
        });
        levelText.setText(getString(R.string.about_us));
    }


}
