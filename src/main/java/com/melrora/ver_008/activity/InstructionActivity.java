/*
 * Shows the instructions layout under a header whose back image closes the screen and whose title
 * is set in code.
 */
package com.melrora.ver_008.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrora.tyt.R;

/**
 * How to play: the instructions text from the layout under the usual header.
 */
public class InstructionActivity extends AppCompatActivity {

    public ImageView backButton;
    public TextView levelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        backButton = findViewById(R.id.back);
        levelText = findViewById(R.id.tvLevel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back key, so this screen is finished and the previous
                // one is shown.
                onBackPressed();
            }
        });
        levelText.setText("Nasıl Oynanır");
    }
}
