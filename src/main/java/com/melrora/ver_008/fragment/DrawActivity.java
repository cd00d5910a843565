/*
 * Runs a timed drawing screen for a question image. onCreate reads the image path from the intent
 * extras and compares it with a key kept in preferences to refuse a repeat drawing. It then wires
 * the colour and size spinners and a clear button to the drawing view and loads the image into it
 * with Picasso. A Handler runs tickRunnable about once a second, updating the countdown label
 * until the tick closes the activity. onPause removes the pending tick and onResume posts it
 * again, so time passes only while the screen is in the foreground.
 */
package com.melrora.ver_008.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.PrefsHelper;

public class DrawActivity extends Activity {

    //declare the view
    private DrawView drawView;
    //declare the buttons
    Button clearButton;
    Spinner brushSizeSpinner;
    Spinner brushColorSpinner;
    TextView timerText;
    /**
     * Each label the user picks is passed unchanged to DrawView.setBrushSize, so renaming an entry
     * changes what that method receives.
     */
    private static final String[] sizeNames = {"Küçük", "Orta", "Büyük", "Çok Büyük"};

    /**
     * As with the sizes, the picked colour label itself reaches DrawView.setBrushColor.
     */
    private static final String[] colorNames = {"Siyah", "Kırmızı", "Mavi", "Yeşil", "Beyaz"};

    /**
     * It is public and takes the clicked View, which is the shape a layout onClick handler needs.
     * It closes the screen straight away, with no timer cleanup beyond what onPause does.
     */
    public void back(View view) {
        finish();
    }

    String questionImage = "";

    /**
     * The first tick runs at once and turns 60 into 59. The tick that brings the value to 1 closes
     * the screen, which is about 58 seconds of foreground time.
     */
    int secondsLeft = 60;

    /**
     * This is the delay in milliseconds between ticks, and onResume also uses it as the wait
     * before a held tick runs again.
     */
    long tickDelay = 1000;

    /**
     * Set when onPause removes a pending tick, so onResume knows to post it again.
     */
    boolean tickRemoved = false;

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_draw);
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Integer.valueOf(extras.getString("question_timer"));
            questionImage = extras.getString("question_img");
            timerText = findViewById(R.id.timmmm);
            // An empty image path falls through to the final else and closes the screen.
            if (!questionImage.equals("")) {

                // This holds the slash-stripped path recorded under get_immm. DrawActivity2 writes
                // the same key, so whichever screen ran last decides which question counts as the
                // previous one.
                lastImageKey = PrefsHelper.getString(this, "get_immm");

                // When the stored key is empty, this is treated as the first drawing: the current
                // key is saved and the screen is set up.
                if (lastImageKey.equals("")) {

                    // Slashes are stripped before storing, and the else-if below compares against
                    // the same stripped form, so the two must stay in step.
                    PrefsHelper.putString(this, "get_immm", questionImage.replace("/", ""));
                    //get drawing view
                    drawView = findViewById(R.id.drawView);



                    brushColorSpinner = findViewById(R.id.brushColorSpinner);
                    // Application of the Array to the Spinner
                    ArrayAdapter<String> spinnerColorArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colorNames);
                    spinnerColorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                    brushColorSpinner.setAdapter(spinnerColorArrayAdapter);
                    // A Spinner also reports its initial selection through this listener, so the
                    // brush starts with the first colour label.
                    brushColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String selectedItemText = (String) parent.getItemAtPosition(position);
                            drawView.setBrushColor(selectedItemText);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    brushSizeSpinner = findViewById(R.id.brushSizeSpinner);
                    // Application of the Array to the Spinner
                    ArrayAdapter<String> spinnerSizeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizeNames);
                    spinnerSizeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                    brushSizeSpinner.setAdapter(spinnerSizeArrayAdapter);
                    brushSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String selectedItemText = (String) parent.getItemAtPosition(position);
                            drawView.setBrushSize(selectedItemText);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    clearButton = findViewById(R.id.clear);
                    clearButton.setOnClickListener(new View.OnClickListener() {
                                                       public void onClick(View v) {
                                                           drawView.clearCanvas();
                                                           Toast.makeText(getApplicationContext(), "Temizlendi", Toast.LENGTH_SHORT).show();

                                                       }
                                                   }
                    );
                    // Picasso loads questionImage exactly as given, so the extra must be a
                    // loadable URI. The image fills drawView after onCreate has returned.
                    Picasso.with(this)
                            .load(questionImage)
                            .into(drawView);


                    // The Handler is created on the main thread, so every tick runs on the UI
                    // thread and may update timerText directly.
                    if (this.timerHandler == null) {
                        this.timerHandler = new Handler();
                    }
                    // A zero delay runs the first tick immediately, so the label reads 59 SN
                    // before the first second has passed.
                    this.timerHandler.postDelayed(this.tickRunnable, 0L);
                } else if (!lastImageKey.equals(questionImage.replace("/", ""))) {

                    // The question differs from the recorded one, so it is recorded in its place
                    // and the same setup as the first-drawing branch follows.
                    PrefsHelper.putString(this, "get_immm", questionImage.replace("/", ""));
                    //get drawing view
                    drawView = findViewById(R.id.drawView);



                    brushColorSpinner = findViewById(R.id.brushColorSpinner);
                    // Application of the Array to the Spinner
                    ArrayAdapter<String> spinnerColorArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colorNames);
                    spinnerColorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                    brushColorSpinner.setAdapter(spinnerColorArrayAdapter);
                    brushColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String selectedItemText = (String) parent.getItemAtPosition(position);
                            drawView.setBrushColor(selectedItemText);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    brushSizeSpinner = findViewById(R.id.brushSizeSpinner);
                    // Application of the Array to the Spinner
                    ArrayAdapter<String> spinnerSizeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizeNames);
                    spinnerSizeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                    brushSizeSpinner.setAdapter(spinnerSizeArrayAdapter);
                    brushSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String selectedItemText = (String) parent.getItemAtPosition(position);
                            drawView.setBrushSize(selectedItemText);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    clearButton = findViewById(R.id.clear);
                    clearButton.setOnClickListener(new View.OnClickListener() {
                                                       public void onClick(View v) {
                                                           drawView.clearCanvas();
                                                           Toast.makeText(getApplicationContext(), "Temizlendi", Toast.LENGTH_SHORT).show();

                                                       }
                                                   }
                    );
                    Picasso.with(this)
                            .load(questionImage)
                            .into(drawView);


                    if (this.timerHandler == null) {
                        this.timerHandler = new Handler();
                    }
                    this.timerHandler.postDelayed(this.tickRunnable, 0L);
                } else {
                    // Only one drawing is allowed per question
                    Toast.makeText(getApplicationContext(), "Her soruda 1 çizim hakkınız vardır.!", Toast.LENGTH_SHORT).show();
                    // The key is left as it was, so reopening this same question keeps ending
                    // here.
                    finish();
                }
            } else {
                // Without an image path there is nothing to draw on.
                finish();
            }
        } else {
            // Without extras there is no question to show.
            finish();
        }
    }

    /**
     * This stays null until onCreate passes its checks and is set back to null when the countdown
     * ends, which stops onPause and onResume from touching the timer after that.
     */
    private Handler timerHandler;

    /**
     * Each run takes one second off the countdown and logs the value from before the decrement. It
     * then either closes the screen or posts itself again after tickDelay.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // This is checked before the decrement, so the encouragement toast appears on the tick
            // whose label shows 49 SN.
            if (secondsLeft == 50) {
                Toast.makeText(DrawActivity.this, "Biraz gayret :)", Toast.LENGTH_SHORT).show();
            }
            secondsLeft--;
            Log.d("progress", String.valueOf(secondsLeft + 1));
            // The countdown ends on reaching 1, not 0. For example, the tick that turns 2 into 1
            // closes the activity, so the label's last text is 2 SN.
            if (secondsLeft < 2) {
                // Any other pending post of this runnable is dropped before the handler reference
                // is cleared.
                timerHandler.removeCallbacks(tickRunnable);
                secondsLeft = 0;
                timerHandler = null;
                DrawActivity.this.finish();
                Toast.makeText(DrawActivity.this, "Çizim süresi sona erdi...", Toast.LENGTH_SHORT).show();
            } else if (timerHandler != null) {
                // Reposting here keeps the countdown going; once the handler has been cleared, a
                // tick stops without scheduling another.
                timerHandler.postDelayed(tickRunnable, tickDelay);
                timerText.setText(String.valueOf(secondsLeft) + " SN");
            }
        }
    };

    @Override
    protected void onPause() {
        // onResume posts the tick again, so leaving the screen only holds the countdown.
        if (this.timerHandler != null) {
            this.timerHandler.removeCallbacks(this.tickRunnable);
            // The flag is set only when a handler existed, so a countdown that has already ended
            // is never restarted.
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
            // The held tick waits a full tickDelay. For example, pausing 300 ms after a tick
            // leaves 700 ms unused, and on resume the wait is 1000 ms, so that second runs longer.
            this.timerHandler.postDelayed(this.tickRunnable, this.tickDelay);
        }
    }


    /**
     * This is filled from preferences in onCreate and read only there.
     */
    String lastImageKey = "";

}
