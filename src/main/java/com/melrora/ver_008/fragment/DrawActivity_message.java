/*
 * Lets the user draw over a message image. onCreate builds the image URL from a base address, a
 * folder segment and the image name stored under AppConstants.MESSAGE_IMAGE_KEY. It loads that
 * image into the drawing view with Picasso and wires the colour and size spinners and a clear
 * button to the view. It reads no intent extras and has no timer or one-drawing check, so leaving
 * and returning needs no extra handling.
 */
package com.melrora.ver_008.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

public class DrawActivity_message extends Activity {

    //declare the view
    private DrawView drawView;
    //declare the buttons
    Button clearButton;
    Spinner brushSizeSpinner;
    Spinner brushColorSpinner;
    /**
     * These are the same labels as DrawActivity, and each picked label is passed unchanged to the
     * drawing view.
     */
    private static final String[] sizeNames = {"Küçük", "Orta", "Büyük", "Çok Büyük"};

    private static final String[] colorNames = {"Siyah", "Kırmızı", "Mavi", "Yeşil", "Beyaz"};
    public void back(View view) {
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_draw);


                    //get drawing view
                    drawView = findViewById(R.id.drawView);


                    // Base URL without its trailing slash
                    String path = "http://io.example/";
                    // The string is 18 characters long, so keeping the first 17 drops only its
                    // final slash.
                    String getURLFilePath = path.substring(0, 17);
                    // Removing the script name leaves just the folder segment, so filePath becomes
                    // the base address followed by that folder, with no trailing slash.
                    String filePath = getURLFilePath + "/math_site/mesaj_get_set.php".replace("/mesaj_get_set.php", "");
                    // Picasso is given the static MainActivity.context instead of this activity.
                    // The image name read from preferences is added after a slash.
                    Picasso.with(MainActivity.context)
                            .load(filePath + "/" + PrefsHelper.getString(this, AppConstants.MESSAGE_IMAGE_KEY))
                            .into(drawView);


                    brushColorSpinner = findViewById(R.id.brushColorSpinner);
                    // Application of the Array to the Spinner
                    ArrayAdapter<String> spinnerColorArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colorNames);
                    spinnerColorArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                    brushColorSpinner.setAdapter(spinnerColorArrayAdapter);
                    // The picked label string is what reaches setBrushColor, and the spinner's
                    // initial selection also arrives through this listener.
                    brushColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                           String selectedItemText = (String)parent.getItemAtPosition(position);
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

                            String selectedItemText = (String)parent.getItemAtPosition(position);
                            drawView.setBrushSize(selectedItemText);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                clearButton = findViewById(R.id.clear);
                // The button clears the drawing and confirms with a short toast; no field of this
                // activity changes.
                clearButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            drawView.clearCanvas();
                            Toast.makeText(getApplicationContext(), "Temizlendi", Toast.LENGTH_SHORT).show();

                    }
                }
                );


    }

    /**
     * This only calls super, because there is no timer to hold while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
