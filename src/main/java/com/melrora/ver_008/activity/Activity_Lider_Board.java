/*
 * Shows a leaderboard fetched from the server. onCreate binds the views, shows a non-cancelable
 * progress dialog and enqueues one Retrofit request for "get_lider_board". The response's
 * "Android" array is read in rank order: its first three entries fill the leader, silver and
 * bronze name, ball and image views, and each later entry with a positive ball value becomes a
 * Player row shown through populateList. With fewer than three entries the screen shows a message
 * and closes, and the dialog is dismissed on every path, including a failed request.
 */
package com.melrora.ver_008.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messages.AdapterCallback;
import app.messages.LeaderboardAdapter;
import app.messages.Player;
import app.network.MessageApi;
import app.network.RetrofitFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;
import com.melrora.tyt.R;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class Activity_Lider_Board extends AppCompatActivity {

    /**
     * The three image views show the top three players' pictures; titleImage holds the leader's.
     */
    ImageView titleImage, silverIcon, bronzeIcon;
    LeaderboardAdapter adapter;
    TextView leaderName, leaderBall, silverName, silverBall, bronzeName, bronzeBall;
    MessageApi api;
    RecyclerView recyclerView;
    /**
     * Accumulates Player rows from index 3 onward of the response and is handed to the adapter.
     */
    List<Player> players = new ArrayList<>();
    /**
     * Image file names of the top three, taken from each entry's "image_name" field.
     */
    String leaderImage = "", silverImage = "", bronzeImage = "";

    /**
     * Vertical list manager starting at the top row.
     */
    public LinearLayoutManager createLayoutManager(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        return linearLayoutManager;
    }

    //..............
    public void populateList(List<Player> messages) {


        MediaPlayer[] mp = {null};

        // A new adapter is built for each call, replacing any earlier one.
        adapter = new LeaderboardAdapter(messages, new AdapterCallback() {});

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lider_board);

        titleImage = findViewById(R.id.baslik);
        silverIcon = findViewById(R.id.silvericon);
        bronzeIcon = findViewById(R.id.bronzicon);

        leaderName = findViewById(R.id.lider_name);
        leaderBall = findViewById(R.id.lider_ball);
        silverName = findViewById(R.id.silver_name);
        silverBall = findViewById(R.id.silver_ball);
        bronzeName = findViewById(R.id.bronz_name);
        bronzeBall = findViewById(R.id.bronz_ball);


        // Request interface used once below to load the leaderboard.
        api = RetrofitFactory.createRetrofit().create(MessageApi.class);


        recyclerView = findViewById(R.id.r1);
        recyclerView.setLayoutManager(createLayoutManager(this));


        // Not cancelable, so the screen stays blocked until one of the callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(AppConstants.LOADING_TEXT);
        dialog.show();


        api.fetchMessages("get_lider_board").enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body or a missing "Android" array is treated as a failed load:
                // message, dismiss, and nothing else is filled in.
                if (response.body() == null || response.body().getAsJsonArray("Android") == null) {
                    Toast.makeText(Activity_Lider_Board.this, getString(R.string.retro_failure), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                JsonArray jsonArray = response.body().getAsJsonArray("Android");
                Log.d("liderboard",jsonArray.toString());

                // At least three entries are needed to fill the leader, silver and bronze slots.
                if (jsonArray.size() > 2) {
                    final JsonObject lider = jsonArray.get(0).getAsJsonObject();
                    final JsonObject silver = jsonArray.get(1).getAsJsonObject();
                    final JsonObject bronze = jsonArray.get(2).getAsJsonObject();

                    // Each of username, ball and image_name must be present in every top-three
                    // entry, since get(...) results are read without checks.
                    leaderName.setText(lider.get("username").getAsString());
                    leaderBall.setText(lider.get("ball").getAsString());
                    leaderImage= lider.get("image_name").getAsString();

                    silverName.setText(silver.get("username").getAsString());
                    silverBall.setText(silver.get("ball").getAsString());
                    silverImage= silver.get("image_name").getAsString();

                    bronzeName.setText(bronze.get("username").getAsString());
                    bronzeBall.setText(bronze.get("ball").getAsString());
                    bronzeImage= bronze.get("image_name").getAsString();



                    if (!lider.get("username").getAsString().equals("") || (lider.get("username").getAsString())!=null) {

                        // Long names are cut for display: a 20-character name shows its first 12
                        // characters plus "..", 14 in all; names of up to 14 characters show
                        // whole.
                        if (lider.get("username").getAsString().length() > 14) {
                            leaderName.setText(lider.get("username").getAsString().substring(0, 12) + "..");
                        } else {
                            leaderName.setText(lider.get("username").getAsString());
                        }
                    }
                    if (!lider.get("ball").getAsString().equals("") || (lider.get("ball").getAsString())!=null) {

                        leaderBall.setText(lider.get("ball").getAsString());
                    }

                    if (!silver.get("username").getAsString().equals("") || (silver.get("username").getAsString())!=null) {

                        if (silver.get("username").getAsString().length() > 14) {
                            silverName.setText(silver.get("username").getAsString().substring(0, 12) + "..");
                        } else {
                            silverName.setText(silver.get("username").getAsString());
                        }
                    }
                    if (!silver.get("ball").getAsString().equals("") || (silver.get("ball").getAsString())!=null) {

                        silverBall.setText(silver.get("ball").getAsString());
                    }

                    if (!bronze.get("username").getAsString().equals("") || (bronze.get("username").getAsString())!=null) {

                        if (bronze.get("username").getAsString().length() > 14) {
                            bronzeName.setText(bronze.get("username").getAsString().substring(0, 12) + "..");
                        } else {
                            bronzeName.setText(bronze.get("username").getAsString());
                        }
                    }
                    if (!bronze.get("ball").getAsString().equals("") || (bronze.get("ball").getAsString())!=null) {

                        bronzeBall.setText(bronze.get("ball").getAsString());
                    }

                    bronzeImage= bronze.get("image_name").getAsString();



                    // When a top entry's username equals the stored "user_name", the locally
                    // stored user image is loaded instead of the image named in the response.
                    if (lider.get("username").getAsString().equals(PrefsHelper.getString(Activity_Lider_Board.this, "user_name"))) {


                        // The image address is a fixed server path followed by "/" and the image
                        // file name.
                        Picasso.with(MainActivity.context).load("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(Activity_Lider_Board.this, AppConstants.USER_IMAGE_KEY))
                                .into(titleImage);
                    }else {

                        Picasso.with(MainActivity.context).load("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + leaderImage)
                                .into(titleImage);
                    }
                    if (silver.get("username").getAsString().equals(PrefsHelper.getString(Activity_Lider_Board.this, "user_name"))) {
                        Picasso.with(MainActivity.context).load("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(Activity_Lider_Board.this, AppConstants.USER_IMAGE_KEY))
                                .into(silverIcon);
                    }else {
                        Picasso.with(MainActivity.context).load("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + silverImage)
                                .into(silverIcon);
                    }

                    if (bronze.get("username").getAsString().equals(PrefsHelper.getString(Activity_Lider_Board.this, "user_name"))) {

                        Picasso.with(MainActivity.context).load("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(Activity_Lider_Board.this, AppConstants.USER_IMAGE_KEY))
                                .into(bronzeIcon);
                    }else {
                        Picasso.with(MainActivity.context).load("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + bronzeImage)
                                .into(bronzeIcon);
                    }

                    // Entries after the top three form the scrolling list, kept in response order.
                    for (int j = 3; j < jsonArray.size(); j++) {
                        JsonObject inner = jsonArray.get(j).getAsJsonObject();
                        // ball must be an integer string here, since Integer.valueOf is applied to
                        // it.
                        int ball = Integer.valueOf(inner.get("ball").getAsString());
                        if (ball > 0) {// only players with points are listed, with their image_name from the response

                            players.add(new Player(inner.get("username").getAsString(),
                                    inner.get("ball").getAsString(),inner.get("image_name").getAsString()));
                        }
                    }
                    // The list is built once all rows are collected.
                    populateList(players);

                }else {
                    // finish() closes the screen, but execution still falls through to the dismiss
                    // below.
                    Toast.makeText(Activity_Lider_Board.this, getString(R.string.yetersizyarismaci),Toast.LENGTH_SHORT).show();
                    finish();
                }



                // Reached on both the filled and the too-few-entries paths.
                dialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Log.d("dataerr", t.toString());
                Toast.makeText(Activity_Lider_Board.this, t.toString(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }



}
