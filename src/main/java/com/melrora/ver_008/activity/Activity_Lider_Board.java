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

import c.b.c.g;
import c.b.c.m;
import c.e.a.t;

import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;
import com.melrora.tyt.R;

import f.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the first three leaderboard entries in the header and lists the later entries below them.
 */
public class Activity_Lider_Board extends AppCompatActivity {

    ImageView titleImage, silverIcon, bronzeIcon;
    LeaderboardAdapter adapter;
    TextView leaderName, leaderBall, silverName, silverBall, bronzeName, bronzeBall;
    MessageApi api;
    RecyclerView recyclerView;
    List<Player> players = new ArrayList<>();
    String leaderImage = "", silverImage = "", bronzeImage = "";

    public LinearLayoutManager createLayoutManager(Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.k(LinearLayoutManager.VERTICAL);
        linearLayoutManager.i(0);
        return linearLayoutManager;
    }

    //..............
    public void populateList(List<Player> messages) {


        MediaPlayer[] mp = {null};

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


        api = RetrofitFactory.createRetrofit().a(MessageApi.class);


        recyclerView = (RecyclerView) findViewById(R.id.r1);
        recyclerView.setLayoutManager(createLayoutManager(this));


        // Cannot be cancelled by the user; both network callbacks dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(AppConstants.LOADING_TEXT);
        dialog.show();


        // Entries are taken in the order the server returns them, and no sorting is done here.
        api.fetchMessages("get_lider_board").a(new f.d_2<m>() {
            @Override
            public void a(f.b_2<m> call, l<m> response) {
                // Entries are read from the array under "Android". Each entry supplies username,
                // ball and image_name.
                g jsonArray = response.a().b("Android");
                Log.d("liderboard",jsonArray.toString());

                // At least three entries are needed to fill the header. With fewer, a message is
                // shown and the screen closes.
                if (jsonArray.size() > 2) {
                    final m lider = jsonArray.get(0).e();
                    final m silver = jsonArray.get(1).e();
                    final m bronze = jsonArray.get(2).e();

                    leaderName.setText(lider.a("username").g());
                    leaderBall.setText(lider.a("ball").g());
                    leaderImage= lider.a("image_name").g();

                    silverName.setText(silver.a("username").g());
                    silverBall.setText(silver.a("ball").g());
                    silverImage= silver.a("image_name").g();

                    bronzeName.setText(bronze.a("username").g());
                    bronzeBall.setText(bronze.a("ball").g());
                    bronzeImage= bronze.a("image_name").g();



                    if (!lider.a("username").g().equals("") || (lider.a("username").g())!=null) {

                        // Names longer than 14 characters are cut to 12 plus "..". A 15-character
                        // name is shown as 14 characters, while a 14-character name is shown
                        // whole.
                        if (lider.a("username").g().length() > 14) {
                            leaderName.setText(lider.a("username").g().substring(0, 12) + "..");
                        } else {
                            leaderName.setText(lider.a("username").g());
                        }
                    }
                    if (!lider.a("ball").g().equals("") || (lider.a("ball").g())!=null) {

                        leaderBall.setText(lider.a("ball").g());
                    }

                    if (!silver.a("username").g().equals("") || (silver.a("username").g())!=null) {

                        if (silver.a("username").g().length() > 14) {
                            silverName.setText(silver.a("username").g().substring(0, 12) + "..");
                        } else {
                            silverName.setText(silver.a("username").g());
                        }
                    }
                    if (!silver.a("ball").g().equals("") || (silver.a("ball").g())!=null) {

                        silverBall.setText(silver.a("ball").g());
                    }

                    if (!bronze.a("username").g().equals("") || (bronze.a("username").g())!=null) {

                        if (bronze.a("username").g().length() > 14) {
                            bronzeName.setText(bronze.a("username").g().substring(0, 12) + "..");
                        } else {
                            bronzeName.setText(bronze.a("username").g());
                        }
                    }
                    if (!bronze.a("ball").g().equals("") || (bronze.a("ball").g())!=null) {

                        bronzeBall.setText(bronze.a("ball").g());
                    }

                    bronzeImage= bronze.a("image_name").g();



                    // If a header entry is the signed-in user, that user's image comes from stored
                    // prefs instead of the server's image_name.
                    if (lider.a("username").g().equals(PrefsHelper.getString(Activity_Lider_Board.this, "user_name"))) {


                        t.a(MainActivity.context).a("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(Activity_Lider_Board.this, AppConstants.USER_IMAGE_KEY))
                                .a(titleImage);
                    }else {

                        t.a(MainActivity.context).a("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + leaderImage)
                                .a(titleImage);
                    }
                    if (silver.a("username").g().equals(PrefsHelper.getString(Activity_Lider_Board.this, "user_name"))) {
                        t.a(MainActivity.context).a("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(Activity_Lider_Board.this, AppConstants.USER_IMAGE_KEY))
                                .a(silverIcon);
                    }else {
                        t.a(MainActivity.context).a("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + silverImage)
                                .a(silverIcon);
                    }

                    if (bronze.a("username").g().equals(PrefsHelper.getString(Activity_Lider_Board.this, "user_name"))) {

                        t.a(MainActivity.context).a("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(Activity_Lider_Board.this, AppConstants.USER_IMAGE_KEY))
                                .a(bronzeIcon);
                    }else {
                        t.a(MainActivity.context).a("http://ws.example/".substring(0, 17) + "/app_matematik/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + bronzeImage)
                                .a(bronzeIcon);
                    }

                    // Entries from index 3 onward go to the list.
                    for (int j = 3; j < jsonArray.size(); j++) {
                        m inner = jsonArray.get(j).e();
                        // A ball value that is not an integer throws here and stops the handler
                        // before the dialog is dismissed.
                        int ball = Integer.valueOf(inner.a("ball").g());
                        if (ball > 0) {// only players with points are listed, with their image_name from the response

                            players.add(new Player(inner.a("username").g(),
                                    inner.a("ball").g(),inner.a("image_name").g()));
                        }
                    }
                    populateList(players);

                }else {
                    Toast.makeText(Activity_Lider_Board.this, getString(R.string.yetersizyarismaci),Toast.LENGTH_SHORT).show();
                    finish();
                }



                // This also runs after finish(), so the dialog is closed even when the screen
                // exits for too few players.
                dialog.dismiss();
            }

            @Override
            public void a(f.b_2<m> call, Throwable t) {
                Log.d("dataerr", t.toString());
                // The raw error text is shown to the user.
                Toast.makeText(Activity_Lider_Board.this, t.toString(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }



}
