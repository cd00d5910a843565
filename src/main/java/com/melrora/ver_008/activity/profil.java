/*
 * Shows and edits the profile of the user identified by the stored user key. It fetches name,
 * password and picture from a web service, lets the user replace the picture from the gallery or
 * camera, and lets them optionally set a new password before posting the result back. onCreate
 * wires the views and then calls loadProfile, whose image callbacks keep a Base64 snapshot of the
 * loaded picture in originalImageData. Picked or captured photos pass through the fixed file
 * photo.jpg in the chat folder on external storage, are downsampled, and are shown in
 * profileImage. On save, the current picture is re-encoded and compared with the snapshot, and
 * only a changed picture or a confirmed new password leads to uploadProfile.
 */
package com.melrora.ver_008.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.network.MessageApi;
import app.network.RetrofitFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.NetworkUtil;
import com.melrora.ver_008.helper.PrefsHelper;

import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity fields hold view references found in onCreate plus state shared between listeners,
 * network callbacks and onActivityResult.
 */
public class profil extends AppCompatActivity {

    java.util.Date dt = new java.util.Date();
    /**
     * Built anew on each click of the image button; onActivityResult dismisses it after applying a
     * photo, so it is null-checked there.
     */
    Dialog photoDialog = null;
    /**
     * Base64 snapshot of the picture as first loaded; it stays empty until a Picasso load
     * succeeds, and while empty the save handler's comparison can never match, so any save
     * uploads.
     */
    String originalImageData = "";

    RelativeLayout profileLayout;
    LinearLayout passwordLayout;
    ImageView profileImage;

    TextView nameView = null;
    TextView passView = null;
    TextView idView = null;

    Button saveButton = null;
    Button cancelButton = null;
    Button pickImageButton = null;

    CheckBox changePasswordCheck = null;

    /**
     * Filled from the password form when its save button is pressed; confirmPassword is also the
     * password uploadProfile sends, and it is emptied when the form is cancelled or the checkbox
     * cleared.
     */
    String oldPassword = "";
    String newPassword = "";
    String confirmPassword = "";

    EditText oldPasswordInput = null;
    EditText newPasswordInput = null;
    EditText confirmPasswordInput = null;

    /**
     * Assigned only inside the Picasso success callbacks of loadProfile.
     */
    String savedPassword;

    private Uri selectedImageUri;
    private Uri cameraImageUri;
    private String selectedImagePath = "";
    /**
     * Distinct request codes let onActivityResult tell a camera capture (21) from a gallery pick
     * (20).
     */
    int cameraRequestCode=21;
    int pickRequestCode=20;

    MessageApi apiService;

    /**
     * Precondition: the view must currently hold a BitmapDrawable, so this is called only after an
     * image has been set.
     */
    private Bitmap getImageViewBitmap(ImageView imageView) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        return bitmapDrawable.getBitmap();
    }

    /**
     * Folder under the external storage root used for every file this activity writes, including
     * the fixed photo.jpg.
     */
    static String imageFolder = "chat";

    /**
     * Writes b as a JPEG at quality 100 to imageFolder/filename, creating the folder first, and
     * returns the path written. On a failed open it shows a toast and returns null; on other I/O
     * errors it returns null without a toast.
     */
    public static String saveBitmapToFolder(Context context, Bitmap b, String filename) {
        String path = Environment.getExternalStorageDirectory() + File.separator + imageFolder;
        File dir = new File(path);
        // The mkdirs result is not checked; if the folder is missing, the FileOutputStream open
        // throws and the FileNotFoundException branch returns null.
        if (!dir.exists())
            dir.mkdirs();


        File file = new File(dir, filename);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Hata oluştu.Lütfen tekrar deneyiniz", Toast.LENGTH_SHORT).show();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Built from the same parts as dir and file, so it equals the written file's path, e.g.
        // <external root>/chat/photo.jpg.
        return Environment.getExternalStorageDirectory() + File.separator + imageFolder + File.separator + filename;
    }


    // Copies the image behind the uri into the image folder; returns its path or null
    public static String saveUriAsImage(Context context, Uri uri, String filename) {
        InputStream imageStream = null;
        // A uri whose authority is null is not read at all and yields null.
        if (uri.getAuthority() != null) {
            try {
                imageStream = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                return saveBitmapToFolder(context, bmp, filename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Uploads the displayed picture, Base64-encoded, with confirmPassword as the password, under
     * action "profil_guncelle" and the stored user key. The save handler must fill confirmPassword
     * before calling this.
     */
    private void uploadProfile() {

        final ProgressDialog progressDialog = new ProgressDialog(profil.this);
        // Non-cancelable, so the screen stays blocked until a callback below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConstants.LOADING_TEXT);
        progressDialog.show();

        // Encoded on the UI thread before enqueueing with the same routine the save handler used,
        // so the server gets exactly the bytes that were compared.
        String imageData = encodeBitmapToBase64(getImageViewBitmap(profileImage));

        retrofit2.Call<JsonObject> call= apiService.changeImage("profil_guncelle",
                PrefsHelper.getString(profil.this, AppConstants.USER_KEY_PREF),
                imageData,
                confirmPassword
        );

        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> request, Response<JsonObject> response) {
                // Retrofit leaves the body null for non-success HTTP statuses, which is treated
                // the same as a failed update.
                if (response.body() == null) {
                    Toast.makeText(profil.this,profil.this.getString(R.string.profilerr2),Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                // The reply is expected to be an object with an "Android" array; its first element
                // carries "response" and, on success, "user_image".
                JsonArray jsonArray = response.body().getAsJsonArray("Android");
                Log.d("response", response.body().toString());

                if(jsonArray.size()>0) {
                    JsonObject obj = jsonArray.get(0).getAsJsonObject();

                    // "1" means success: the returned image name is stored under USER_IMAGE_KEY
                    // and the screen closes.
                    if(obj.get("response").getAsString().equals("1")) {

                        PrefsHelper.putString(profil.this, AppConstants.USER_IMAGE_KEY,obj.get("user_image").getAsString());
                        // finish() only schedules closing, so execution still reaches the dismiss
                        // call further down.
                        profil.this.finish();

                    } else {
                        Toast.makeText(profil.this,profil.this.getString(R.string.profilerr2),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(profil.this,profil.this.getString(R.string.profilerr2),Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> request, Throwable t) {

                // A transport failure shows the raw throwable text and logs it under tag
                // "retrohatas".
                Toast.makeText(profil.this,t.toString(),Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

                Log.d("retrohatas", t.toString());

            }
        });
    }

    /**
     * Fetches the profile with action "profilcek" and the stored user key, fills the name,
     * password and id views, and loads the picture asynchronously with Picasso.
     */
    private void loadProfile() {

        final ProgressDialog progressDialog = new ProgressDialog(profil.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConstants.LOADING_TEXT);
        progressDialog.show();

        retrofit2.Call<JsonObject> call= apiService.fetchMessage("profilcek",PrefsHelper.getString(this,AppConstants.USER_KEY_PREF));

        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> request, Response<JsonObject> response) {

                // Everything from reading the body onward is inside this try, so a null body, a
                // missing "Android" array or a missing field throws here, is shown as a toast, and
                // still dismisses the dialog.
                try {
                    JsonArray jsonArray = response.body().getAsJsonArray("Android");

                    if (jsonArray.size() > 0) {
                        Log.d("data", "profile entries: " + jsonArray.size());
                        // Each entry with response "1" overwrites the same views, so with several
                        // entries the last one wins. The first entry whose response is not "1"
                        // shows an error and ends the loop.
                        for (int i = 0; i < jsonArray.size(); i++) {

                            final JsonObject obj = jsonArray.get(i).getAsJsonObject();

                            if (obj.get("response").getAsString().equals("1")) {

                                // The stored name counts as a real picture only if it contains
                                // .jpg or .png in all-lower or all-upper case. For example,
                                // "u1.Jpg" fails all four checks and gets the default icon.
                                if (obj.get("user_image").getAsString().contains(".jpg") ||
                                        obj.get("user_image").getAsString().contains(".JPG")||
                                        obj.get("user_image").getAsString().contains(".png")||
                                        obj.get("user_image").getAsString().contains(".PNG")) {
                                    // Loads through the application context held in MainActivity,
                                    // resolving the name relative to the server base.
                                    Picasso.with(MainActivity.appContext)
                                            .load("http://school.example/app" + "/" + obj.get("user_image").getAsString())
                                            .into(profileImage, new Callback() {
                                                @Override
                                                public void onError() {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    PrefsHelper.putString(profil.this,AppConstants.USER_IMAGE_KEY,obj.get("user_image").getAsString());
                                                    originalImageData = encodeBitmapToBase64(getImageViewBitmap(profileImage));
                                                    savedPassword = obj.get("user_pass").getAsString();
                                                }
                                            });
                                }else{
                                    // Default icon for names without a recognised extension;
                                    // unlike the branch above, its success callback does not
                                    // update USER_IMAGE_KEY.
                                    Picasso.with(MainActivity.appContext)
                                            .load("http://school.example/app"+"/images/message/student_icon.png")
                                            .into(profileImage, new Callback() {
                                                @Override
                                                public void onError() {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    originalImageData = encodeBitmapToBase64(getImageViewBitmap(profileImage));
                                                    savedPassword = obj.get("user_pass").getAsString();
                                                }
                                            });
                                }
                                // These run right away, before the image callbacks, so the text
                                // appears while the picture is still loading.
                                nameView.setText(obj.get("user_name").getAsString());
                                // The password form checks the old-password input against this
                                // text, and the save handler sends it when no new password was
                                // confirmed.
                                passView.setText(obj.get("user_pass").getAsString());
                                // Shows a fixed prefix followed by the stored user key.
                                idView.setText("000/APP : " + PrefsHelper.getString(getApplicationContext(), AppConstants.USER_KEY_PREF));


                            } else {
                                Toast.makeText(profil.this, profil.this.getString(R.string.profilerr), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(profil.this, profil.this.getString(R.string.profilerr), Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();

                } catch (Exception ex) {
                    Toast.makeText(profil.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> request, Throwable t) {
                Toast.makeText(profil.this,t.toString(),Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

                Log.d("retrohatas", t.toString());

            }
        });

    }

    /**
     * Asks a camera app to write its capture straight into imageFolder/photo.jpg through a
     * FileProvider uri, replacing any earlier photo.jpg. The result comes back to onActivityResult
     * with cameraRequestCode.
     */
    private void launchCamera() {
        File file = new File(Environment.getExternalStorageDirectory(), imageFolder);
        if (!file.exists())
            file.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File image = new File(file, "photo.jpg");
        cameraImageUri = FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", image);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Opens a chooser over apps that can pick an image; the chosen uri returns to onActivityResult
     * with pickRequestCode.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)), pickRequestCode);
    }

    /**
     * Decodes imgPath downsampled and writes it as a JPEG at quality 90 to imageFolder/fileName,
     * returning true on success and false after logging any exception. Source and target can be
     * the same file, as in both result branches, because decoding finishes before the output
     * stream opens.
     */
    public Boolean resizeAndSave(String imgPath, String fileName) {

        FileOutputStream fOut = null;
        try {

            Bitmap scaledBitmap = decodeSampledBitmap(imgPath);

            File file = new File(Environment.getExternalStorageDirectory() + File.separator + imageFolder, fileName);
            fOut = new FileOutputStream(file);

            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("Error", e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Compresses at JPEG quality 50 and Base64-encodes with DEFAULT flags, which insert line
     * breaks. The same routine builds both the upload payload and the change-detection snapshot,
     * so the two stay comparable.
     */
    public String encodeBitmapToBase64(Bitmap oldMessageImg) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        oldMessageImg.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }


    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Decodes the file downsampled towards roughly 350x512
    public Bitmap decodeSampledBitmap(String imagePath) {
        Log.e("Image", "resizeBitmap()");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int maxW = 350;
        int maxH = 512;
        // The smaller ratio is used, so neither side shrinks below its bound. A 1400x2048 photo
        // gives min(4,4)=4 and decodes to 350x512, while a 2000x1000 one gives min(5,1)=1 and
        // stays full size. Images under 350x512 give 0, which the decoder treats as 1, and a value
        // like 3 is rounded down to a power of two.
        int calculatedSampleSize = Math.min(width / maxW, height / maxH);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculatedSampleSize;
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            selectedImageUri = data.getData();

            // The gallery image is first copied to photo.jpg at full quality so that resizeAndSave
            // can work from a file path; the returned path is passed on unchanged.
            selectedImagePath = saveUriAsImage(getApplicationContext(), selectedImageUri, "photo.jpg");

            try {

                Boolean result = resizeAndSave(selectedImagePath, "photo.jpg");

                if (result) {


                    // Rebuilt explicitly; it matches the path saveUriAsImage returns on success.
                    selectedImagePath = Environment.getExternalStorageDirectory() + File.separator + imageFolder + File.separator + "photo.jpg";

                    // Clearing first forces a reload, because ImageView ignores setImageURI with a
                    // uri equal to the current one, and the file name never changes.
                    profileImage.setImageURI(null);
                    profileImage.setImageURI(FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", new File(selectedImagePath)));

                    if(photoDialog!=null)
                        photoDialog.dismiss();
                } else {
                    // When resizing fails, the view falls back to the launcher icon and the path
                    // is cleared.
                    profileImage.setImageURI(null);
                    profileImage.setImageResource(R.drawable.ic_launcher);

                    selectedImagePath = "";

                    if(photoDialog!=null)
                        photoDialog.dismiss();
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "hata",Toast.LENGTH_SHORT).show();
                selectedImagePath = "";
                Log.e("OnSelectPhotoImage", e.getMessage());
            }
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            try {

                // The camera already wrote to this path via EXTRA_OUTPUT, so the file is
                // downsampled in place. The resize result is not checked, and the view shows
                // whatever the file holds.
                selectedImagePath = Environment.getExternalStorageDirectory() + File.separator + imageFolder + File.separator + "photo.jpg";

                resizeAndSave(selectedImagePath, "photo.jpg");

                profileImage.setImageURI(null);
                profileImage.setImageURI(FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", new File(selectedImagePath)));

                if(photoDialog!=null)
                    photoDialog.dismiss();

            } catch (Exception e) {
                selectedImagePath = "";
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil);

        // The service is created before the connectivity check, but views and listeners are set up
        // only when connected.
        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);
        int status= NetworkUtil.getConnectivityStatus(this);
        // A status above 0 counts as connected; otherwise only a toast is shown, and the screen
        // gets no listeners or data.
        if (status > 0){

            profileImage = findViewById(R.id.profil_img);
            nameView = findViewById(R.id.user_name);
            passView = findViewById(R.id.user_pass);
            idView = findViewById(R.id.user_name_id);
            saveButton = findViewById(R.id.profil_kaydet);
            cancelButton = findViewById(R.id.profil_vazgec);
            pickImageButton = findViewById(R.id.resimsec);
            changePasswordCheck = findViewById(R.id.checkbox);
            profileLayout = findViewById(R.id.l1);
            passwordLayout = findViewById(R.id.l2);

            pickImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Kept in the field so onActivityResult can dismiss it once a picture has been
                    // applied.
                    photoDialog = new Dialog(profil.this);
                    photoDialog.setContentView(R.layout.resim_sec);

                    final Button galeri = photoDialog.findViewById(R.id.button_galeri);
                    final Button kamera = photoDialog.findViewById(R.id.button_kamera);
                    Button cancel = photoDialog.findViewById(R.id.button_iptal);
                    TextView baslik = photoDialog.findViewById(R.id.textview_baslik);

                    galeri.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pickFromGallery();
                        }
                    });

                    kamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launchCamera();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            photoDialog.dismiss();
                        }
                    });

                    photoDialog.show();
                }
            });

            changePasswordCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ticking swaps the profile panel for the password panel, clears the three
                    // inputs and binds the panel's buttons again on every tick.
                    if (changePasswordCheck.isChecked()) {

                        profileLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);

                        oldPasswordInput = findViewById(R.id.password);
                        newPasswordInput = findViewById(R.id.user_pass_dialog);
                        confirmPasswordInput = findViewById(R.id.user_pass2);

                        oldPasswordInput.setText("");
                        newPasswordInput.setText("");
                        confirmPasswordInput.setText("");

                        final Button saveButton222 = findViewById(R.id.sifre_kaydet);
                        final Button cancelButton222 = findViewById(R.id.sifre_vazgec);

                        saveButton222.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                oldPassword = oldPasswordInput.getText().toString().trim();
                                newPassword = newPasswordInput.getText().toString().trim();
                                confirmPassword = confirmPasswordInput.getText().toString().trim();

                                // Checks in order that the old password is non-empty and equals
                                // the displayed password, and that the new password and its repeat
                                // are non-empty and equal. Only then does the form close, leaving
                                // confirmPassword for the save button; any failed check shows a
                                // toast and keeps the form open.
                                if (!oldPassword.equals("")) {
                                    if (oldPassword.equals(passView.getText().toString().trim())) {
                                        if (!newPassword.equals("")) {
                                            if (!confirmPassword.equals("")) {
                                                if (newPassword.equals(confirmPassword)) {

                                                    profileLayout.setVisibility(View.VISIBLE);
                                                    passwordLayout.setVisibility(View.GONE);

                                                } else {
                                                    Toast.makeText(profil.this, "Şifreler eşleşmiyor..", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(profil.this, "Yeni şifre tekrarı boş olamaz..", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(profil.this, "Yeni şifre boş olamaz..", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(profil.this, "Eski şifre yanlış..", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(profil.this, "Eski şifre boş olamaz..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Cancel clears the inputs and stored values and unticks the box;
                        // setChecked does not fire the OnClickListener, so the branch below is not
                        // run again.
                        cancelButton222.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                oldPasswordInput.setText("");
                                newPasswordInput.setText("");
                                confirmPasswordInput.setText("");

                                oldPassword = "";
                                newPassword = "";
                                confirmPassword = "";

                                profileLayout.setVisibility(View.VISIBLE);
                                passwordLayout.setVisibility(View.GONE);

                                changePasswordCheck.setChecked(false);
                            }
                        });
                    } else {
                        // Unticking by hand clears the same state the cancel button does.
                        oldPasswordInput.setText("");
                        newPasswordInput.setText("");
                        confirmPasswordInput.setText("");

                        oldPassword = "";
                        newPassword = "";
                        confirmPassword = "";

                        profileLayout.setVisibility(View.VISIBLE);
                        passwordLayout.setVisibility(View.GONE);
                    }
                }
            });


            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // "No change" means the re-encoded current picture equals the snapshot and no
                    // new password was confirmed; in that case the screen just closes.
                    if (originalImageData.equals(encodeBitmapToBase64(getImageViewBitmap(profileImage))) && confirmPassword.equals("")) {
                        Toast.makeText(profil.this, "Herhangi bir değişiklik yapılmadı...", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        // Without a new password the displayed current password is sent, so the
                        // upload always carries one.
                        if (confirmPassword.equals("")) {
                            confirmPassword = passView.getText().toString().trim();
                        }
                        uploadProfile();
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profil.this.finish();

                }
            });

            // Called last, once every listener is in place.
            loadProfile();

        } else{

            showMessage("İnternet bağlantısını kontrol edin..");

        }


    }
}
