/*
 * Checks that both fields are filled, then sends the credentials to the server behind a progress
 * dialog that cannot be cancelled, and reads the first entry of the reply's "Android" array. A
 * reply of "ok" stores the login status that MainActivity checks, plus the user id, name and admin
 * type, then opens MainActivity and finishes this screen. Any other reply shows an error message.
 * Both ways out of this screen finish it, so back does not return to the login form.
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
 * Login screen. Posts a "login" action and on success stores the same user fields as register,
 * then opens MainActivity.
 */
public class login extends AppCompatActivity {
    MessageApi apiService;
    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
    }

    /**
     * Click handler that switches to the register screen.
     */
    public void openRegister(View view) {
        // Finishing here means back from the register screen does not come back to this one.
        Intent innt = new Intent(getApplicationContext(), register.class);
        startActivity(innt);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Click handler for the login button.
     */
    public void signIn(View view) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The username is checked first and returns at once, so an empty password is reported only
        // after a username is given.
        if (username.equals("")) {
            usernameInput.setError(AppConstants.EMPTY_EMAIL_ERROR);
            return;
        } else if (password.equals("")) {
            MessageHelper.show(this, AppConstants.EMPTY_PASSWORD_ERROR);
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so no second request can be started while one is running; every path of
        // the callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConstants.LOADING_TEXT);
        progressDialog.show();

        Call<JsonObject> mb = apiService.login("login", username, password);
        mb.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jObj = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status, which is reported
                // here as a request failure.
                if (jObj == null) {
                    Toast.makeText(login.this, "Req : " + getString(R.string.retro_failure), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                JsonArray jArray = jObj.getAsJsonArray("Android");
                // An empty array shows no message; the dialog is still dismissed below.
                if (jArray.size() > 0) {
                    JsonObject obj = jArray.get(0).getAsJsonObject();
                    if (obj.get("login").getAsString().equals("ok")) {
                        String reqId = obj.get("login_req_id").getAsString();
                        String reqUserName = obj.get("login_user_name").getAsString();
                        String reqAdminType = obj.get("login_user_admin_type").getAsString();
                        Log.d("response", "login req ID : " + reqId);
                        // "1" is the exact value MainActivity.onCreate looks for; the stored id is
                        // later sent with each score update.
                        PrefsHelper.putString(login.this, AppConstants.LOGIN_STATUS_KEY, "1");
                        PrefsHelper.putString(getApplicationContext(), AppConstants.USER_KEY_PREF, reqId);
                        PrefsHelper.putString(getApplicationContext(), AppConstants.USER_NAME_KEY, reqUserName);
                        PrefsHelper.putString(getApplicationContext(), AppConstants.USER_ADMIN_TYPE_KEY, reqAdminType);

                        Intent innt = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(innt);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // Finishing removes the login form, so back from the menu does not return
                        // here.
                        finish();
                    } else {
                        MessageHelper.show(login.this, "Kullanıcı adı veya şifre hatalı.");
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and parsing errors land here; the exception text is shown together with
                // the failure message.
                Toast.makeText(login.this, "Req : " + getString(R.string.retro_failure) + "\n" + t.toString(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
}
