/*
 * Shows an introductory screen over a transparent window. Its ok button closes the screen, and its
 * premium button opens InstructionActivity. The premium button blinks between two colours every
 * half second. The blinking comes from a Runnable that re-posts itself on a main-thread Handler;
 * initViews starts it and onDestroy stops it by removing the pending callback.
 */
package com.melrora.ver_008.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.AppController;

public class tanitim_activity extends AppCompatActivity {
    /**
     * Created on the main thread, so blinkRunnable runs there and is allowed to change the
     * button's background.
     */
    Handler handler = new Handler();
    /**
     * Records which of the two colours is showing. Each run flips it, so one full on-off cycle
     * takes 1000 ms.
     */
    boolean highlightOn = false;
    private Context context;
    private Dialog dialog;
    private TextView okButton;
    private TextView premiumButton;

    Runnable blinkRunnable = new Runnable() {

        @Override
        public void run() {
            if (highlightOn) {
                premiumButton.setBackgroundColor(Color.parseColor("#263238"));
                highlightOn = false;
            } else {

                premiumButton.setBackgroundColor(Color.parseColor("#ff9100"));
                highlightOn = true;
            }
            // Keeps re-posting with no stop condition until onDestroy removes the callback.
            handler.postDelayed(blinkRunnable, 500);
        }
    };

    private void initViews() {
        CheckBox checkBox = findViewById(R.id.checkbox);
        okButton = findViewById(R.id.ok);
        premiumButton = findViewById(R.id.getpremium);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(tanitim_activity.this, InstructionActivity.class);
                startActivity(intent); overridePendingTransition(R.anim.open_next, R.anim.close_next);finish();

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // A zero delay runs the first blink on a later pass of the message loop, after onCreate
        // has returned.
        handler.postDelayed(blinkRunnable, 0);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.close_next, R.anim.open_next);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the previous screen show around this layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_tanitim);
        context = this;
        AppController.currentActivity = this;
        initViews();
    }

    @Override
    public void onDestroy() {
        // context is assigned in onCreate, so this early return applies only if onCreate did not
        // get that far.
        if (context == null) {
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Without this removal the Runnable would keep re-posting itself and keep a reference to
        // this activity after it is destroyed.
        handler.removeCallbacks(blinkRunnable);

        super.onDestroy();
    }
}
