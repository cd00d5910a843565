/*
 * Shows a question image for a short countdown, with no drawing tools. onCreate records the image
 * key in preferences, loads the image from a fixed question-image folder with Picasso and starts a
 * Handler-driven tick. Each tick lowers secondsLeft and updates the label until the screen closes
 * itself. onPause and onResume hold and repost the pending tick, and Back presses are swallowed,
 * so only the timer or back(View) ends the screen.
 */
package com.melrora.ver_008.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.PrefsHelper;

public class DrawActivity2 extends Activity {

    //declare the view
    private ImageView imageView;
    TextView timerText;

    public void back(View view) {
        finish();
    }

    String questionImage = "";

    /**
     * The first tick turns 12 into 11 at once, and the screen closes when the count reaches 1,
     * about 10 seconds later.
     */
    int secondsLeft = 12;

    long tickDelay = 1000;

    /**
     * Set when onPause removes a pending tick, so onResume knows to post it again.
     */
    boolean tickRemoved = false;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_draw2);
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            questionImage = extras.getString("question_img");
            timerText = findViewById(R.id.timmmm);
            if (!questionImage.equals("")) {


                // The key is written without checking the old value, so this screen never refuses
                // a question. DrawActivity reads this key to decide which question was drawn last.
                PrefsHelper.putString(this, "get_immm", questionImage.replace("/", ""));
                //get drawing view
                imageView = findViewById(R.id.drawView);



                // Here the extra is only a file name joined to a fixed folder URL, whereas
                // DrawActivity loads its extra as given.
                Picasso.with(this)
                        .load("http://io.example/math_site/images/questions/" + questionImage)
                        .into(imageView);


                if (this.timerHandler == null) {
                    this.timerHandler = new Handler();
                }
                this.timerHandler.postDelayed(this.tickRunnable, 0L);

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private Handler timerHandler;

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            Log.d("progress", String.valueOf(secondsLeft + 1));
            // The countdown closes the screen without a toast, and the last label shown is 2 SN.
            if (secondsLeft < 2) {
                timerHandler.removeCallbacks(tickRunnable);
                secondsLeft = 0;
                timerHandler = null;
                DrawActivity2.this.finish();
            } else if (timerHandler != null) {
                timerHandler.postDelayed(tickRunnable, tickDelay);
                timerText.setText(String.valueOf(secondsLeft) + " SN");
            }
        }
    };

    @Override
    protected void onPause() {
        if (this.timerHandler != null) {
            this.timerHandler.removeCallbacks(this.tickRunnable);
            this.tickRemoved = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown goes on from where onPause held it.
        if (this.tickRemoved && this.timerHandler != null) {
            this.tickRemoved = false;
            // As in DrawActivity, the held tick waits a full tickDelay after resuming.
            this.timerHandler.postDelayed(this.tickRunnable, this.tickDelay);
        }
    }


    /**
     * Leaving out super.onBackPressed keeps the system Back key from cutting the countdown short;
     * back(View) can still close the screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is ignored on this screen
    }
}
