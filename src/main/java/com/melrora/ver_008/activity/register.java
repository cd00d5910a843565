/*
 * Collects a username and two password entries, checks them locally, and sends a registration
 * request through the MessageApi service. On an "ok" reply it stores a login flag and the returned
 * id, name and admin type in preferences, then replaces itself with MainActivity. Other replies
 * and network failures are shown as toasts or messages. onCreate must run first, because it builds
 * apiService and binds the three EditText fields that registeer reads.
 */
package com.melrora.ver_008.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.MessageHelper;
import com.melrora.ver_008.helper.PrefsHelper;

import app.network.MessageApi;
import app.network.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * loginok and registeer each take a View, which is the signature Android uses for click handlers.
 */
public class register extends AppCompatActivity {
    MessageApi apiService;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;


    /**
     * Must run after setContentView; before that, findViewById returns null for these ids and
     * registeer would fail on its first getText.
     */
    private void initViews() {
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        passwordConfirmInput = findViewById(R.id.password2);
    }

    /**
     * Opens the login screen with a left-push animation and finishes this activity, so it is not
     * left on the back stack.
     */
    public void loginok(View view) {
        Intent innt = new Intent(getApplicationContext(), login.class);
        startActivityForResult(innt, 0);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the stored login status to an empty string when the user backs out of
        // registration.
        PrefsHelper.putString(getApplicationContext(), AppConstants.LOGIN_STATUS_KEY, "");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);
        initViews();
    }


    /**
     * Checks run in a fixed order and stop at the first failure: empty username, empty password,
     * confirmation over 30 characters, empty confirmation, then mismatch. Only the confirmation is
     * length-checked, but it must also equal the password. So a 31-character password typed twice
     * is rejected with the length error.
     */
    public void registeer(View view) {
        try {
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            String passwordConfirm = passwordConfirmInput.getText().toString();

            if (username.equals("")) {
                usernameInput.setError(AppConstants.EMPTY_EMAIL_ERROR);
                return;
            } else if (password.equals("")) {
                MessageHelper.show(this, AppConstants.EMPTY_PASSWORD_ERROR);
                return;
            } else
            if (passwordConfirm.length() > 30) {
                MessageHelper.show(this, AppConstants.PASSWORD_MAX_LENGTH_ERROR);
                return;
            } else if (passwordConfirm.equals("")) {
                MessageHelper.show(this, AppConstants.EMPTY_PASSWORD_ERROR);
                return;
            } else if (!passwordConfirm.equals(password)) {
                MessageHelper.show(this, AppConstants.PASSWORD_MISMATCH_ERROR);
                return;
            } else {
                // The dialog cannot be cancelled, which keeps the form blocked while the request
                // is in flight; both callbacks below dismiss it.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);


                progressDialog.setMessage(AppConstants.LOADING_TEXT);
                progressDialog.show();

                // The registration goes through the login call with "register" as its first
                // argument. The call is asynchronous, so registeer returns before the reply
                // arrives.
                Call<JsonObject> mb = apiService.login("register", username, password);
                mb.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit gives a null body for a non-2xx status, and that case is
                        // reported as a request failure instead of being parsed.
                        JsonObject jObj = response.body();
                        if (jObj == null) {
                            Toast.makeText(register.this, "Req : " + getString(R.string.retro_failure), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            return;
                        }
                        // Only the first element of the "Android" array is read. An empty array
                        // falls through to dismissing the dialog without any message.
                        JsonArray jArray = jObj.getAsJsonArray("Android");
                        if (jArray.size() > 0) {
                            JsonObject obj = jArray.get(0).getAsJsonObject();
                            if (obj.get("register").getAsString().equals("ok")) {
                                String reqId = obj.get("register_req_id").getAsString();
                                String reqUserName = obj.get("register_user_name").getAsString();
                                String reqAdminType = obj.get("register_user_admin_type").getAsString();
                                Log.d("response", "register req ID : " + reqId);
                                Log.d("response", "register req user name : " + reqUserName);
                                // All four preference writes finish before MainActivity is
                                // started.
                                PrefsHelper.putString(register.this, AppConstants.LOGIN_STATUS_KEY, "1");
                                PrefsHelper.putString(getApplicationContext(), AppConstants.USER_KEY_PREF, reqId);
                                PrefsHelper.putString(getApplicationContext(), AppConstants.USER_NAME_KEY, reqUserName);
                                PrefsHelper.putString(getApplicationContext(), AppConstants.USER_ADMIN_TYPE_KEY, reqAdminType);

                                Intent innt = new Intent(getApplicationContext(), MainActivity.class);
                                startActivityForResult(innt, 0);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                finish();
                            }else {
                                MessageHelper.show(getApplicationContext(), "Kayıtlı kullanıcı.");
                            }
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(register.this, "Req : " + getString(R.string.retro_failure) + "\n" + t.toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            try {
                MessageHelper.show(this, e.toString());
            } catch (Exception ex) {
                MessageHelper.show(this, ex.toString());
            }
        }
    }
}
