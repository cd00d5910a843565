/*
 * Loads a paged list of users from the server and shows them in a ListView. loadFirstPage fetches
 * the first batch using AppConstants.ZERO_VALUE as the cursor, builds the adapter over the static
 * commentList, and installs a scroll listener. When the user stops scrolling near the top,
 * loadNextPage requests the next batch using lastId from the previous one. Both loads prepend rows
 * to commentList and share lastId, noMoreData and the per-row fields. Each shows a non-cancelable
 * progress dialog until its reply is handled.
 */
package com.melrora.ver_008.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.messages.Credentials;
import app.mobile.core.messages.UserListAdapter;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.NetworkUtil;

import app.network.MessageApi;
import app.network.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class user_list extends AppCompatActivity implements ListCallbacks {
    /**
     * Static, so entries survive across instances of this activity; each opening clears it before
     * the first page loads.
     */
    static final List<Credentials> commentList = new ArrayList<>();


    ListView listView;
    MessageApi apiService;
    /**
     * Copied from onScroll because onScrollStateChanged receives no positions and needs them to
     * tell how close the list is to its top.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Scratch fields that every parsed row overwrites; only the last row's values remain.
     */
    String userName="",userImage="",userId="";
    UserListAdapter adapter;
    String adminType;
    /**
     * Cursor sent with the next page request: the "id" of the last row parsed. A row whose id is 0
     * or less sets noMoreData instead of being added.
     */
    int lastId = 0;
    boolean noMoreData = false;

    public static void setCurrentPosition(int position) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_user_list);
        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);
        commentList.clear();
        // Loads only when the connectivity status is positive. Otherwise nothing is requested and
        // the list view never gets an adapter.
        if(NetworkUtil.getConnectivityStatus(this)>0){
            loadFirstPage();

        }else{
            showMessage("internet bağlantısını yoxla");

        }
    }

    private void loadFirstPage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConstants.LOADING_TEXT);
        progressDialog.show();

        // The user list is requested through deleteMessage, with "usercek" as the first argument
        // and the cursor as the second.
        apiService.deleteMessage("usercek", AppConstants.ZERO_VALUE).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JsonObject jObj = response.body();
                    // A null body makes this line throw; the catch below then dismisses the dialog
                    // and shows the exception.
                    JsonArray jArray = jObj.getAsJsonArray("Android");
                    if (jArray.size() > 0) {
                        Log.d("data",jArray.toString());
                        for (int i = 0; i < jArray.size(); i++) {
                            JsonObject obj = jArray.get(i).getAsJsonObject();
                            if (obj.get("response").getAsString().equals("1")) {
                                userName = obj.get("user_name").getAsString();
                                userImage = obj.get("user_image").getAsString();
                                userId = obj.get("user_id").getAsString();
                                lastId =  Integer.valueOf(obj.get("id").getAsString());
                                Log.d("user_list",userName+" : "+userImage+" : "+userId);
                                Log.d("idsss",String.valueOf(lastId));
                                if (lastId <= 0) {
                                    noMoreData = true;
                                } else {

                                    // Inserting at index 0 reverses the server order. If rows A, B
                                    // and C arrive, the list reads C, B, A, so the last row of a
                                    // batch ends up first.
                                    commentList.add(0, new Credentials(userName, userImage, userId));
                                }
                            }else{
                                // A row whose "response" is not "1" stops the loop, and the rows
                                // already added stay in the list.
                                Toast.makeText(user_list.this, "Hiç yorum yapılmamış...", Toast.LENGTH_SHORT).show();
                                break;
                            }

                        }
                        // The list view and adapter are set up only when the batch is non-empty.
                        // With an empty first reply no scroll listener exists, so loadNextPage is
                        // never reached.
                        listView = findViewById(R.id.yorumlar_liste);
                        listView.setFocusable(false);
                        adapter = new UserListAdapter(user_list.this, commentList);
                        listView.setAdapter(adapter);
                        // Scrolls to the end of the list, where the first rows of the batch now
                        // sit because of the reversal.
                        listView.setSelection(commentList.size());
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int i) {
                                // Example: first visible item 3 and 5 visible items give 8, which
                                // is under 10. When the list goes idle (i == 0,
                                // SCROLL_STATE_IDLE), that triggers the next page.
                                int lastInScreen = firstVisibleItem + visibleItemCount;
                                Log.d("scrool",String.valueOf(lastInScreen)+">"+i);
                                if ((lastInScreen < 10) && i==0) {
                                    if (NetworkUtil.getConnectivityStatus(user_list.this)> 0) {
                                        if (!noMoreData)
                                            loadNextPage();
                                        else {
                                            showMessage(user_list.this.getString(R.string.msajsonu));
                                        }
                                    } else {
                                        showMessage("İnternet bağlantısı yok.");
                                    }
                                }
                            }
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                user_list.this.firstVisibleItem = firstVisibleItem;
                                user_list.this.visibleItemCount = visibleItemCount;
                                user_list.this.totalItemCount = totalItemCount;

                            }
                        });
                    }else{
                        Toast.makeText(user_list.this, user_list.this.getString(R.string.mesajyok), Toast.LENGTH_SHORT).show();                    }
                    // If an exception is thrown before this line, the catch dismisses the
                    // dialog.
                    progressDialog.dismiss();
                } catch (Exception jsone) {
                    progressDialog.dismiss();
                    Toast.makeText(user_list.this, jsone.toString(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(user_list.this, t.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                Log.d("retrohatas",t.toString());
            }
        });
    }

    private void loadNextPage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        progressDialog.setMessage(AppConstants.LOADING_TEXT);
        progressDialog.show();

        // Sends the lastId left by the previous batch as the cursor.
        apiService.deleteMessage( "usercek", String.valueOf(lastId)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    showMessage("Hata oluştu.Lütfen tekrar deneyiniz");
                    progressDialog.dismiss();
                    return;
                }
                // The size before this batch, used later to tell whether any row was actually
                // added.
                int currentSize = commentList.size();
                JsonObject jObj = response.body();
                JsonArray jArray = jObj.getAsJsonArray("Android");
                if (jArray.size() > 0) {
                    // i counts the rows received, not the rows added, and it sets the scroll
                    // position below.
                    int i = jArray.size();
                    for (int j = 0; j < jArray.size(); j++) {
                        JsonObject obj = jArray.get(j).getAsJsonObject();
                        if (obj.get("response").getAsString().equals("1")) {
                            userName = obj.get("user_name").getAsString();
                            userImage = obj.get("user_image").getAsString();
                            userId = obj.get("user_id").getAsString();
                            lastId =  Integer.valueOf(obj.get("id").getAsString());
                            adminType = obj.get("register_user_admin_type").getAsString();
                            Log.d("idsss",String.valueOf(lastId));
                            if (lastId <= 0) {
                                noMoreData = true;
                            } else {

                                commentList.add(0, new Credentials(userName, userImage, userId));
                            }
                        }else{
                            // Unlike the first page, a row that is not "1" does not end the loop
                            // here. It only marks the end of data, and the later rows are still
                            // parsed.
                            noMoreData = true;
                        }
                    }
                    if (commentList.size() > currentSize) {
                        try
                        {
                            // Tells the list view's own adapter, which shows the static list, of the new rows.
                            adapter.notifyDataSetChanged();
                            // New rows were prepended, which pushes the old top down by their
                            // count. With 10 rows received and all added, the old top moves to
                            // position 10, and selecting 6 places it four rows below the top of
                            // the screen.
                            listView.setSelection(i-4);

                        }catch (Exception jsone) {
                            Toast.makeText(user_list.this, jsone.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }


                }else{
                    Toast.makeText(user_list.this, getString(R.string.mesajyok), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(user_list.this, t.toString(), Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();

                Log.d("retrohatas",t.toString());
            }
        });
    }

    /**
     * Shows a short toast on this activity; used for the connectivity and end-of-data notices.
     */
    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
