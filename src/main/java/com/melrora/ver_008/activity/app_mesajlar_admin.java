/*
 * Runs a chat screen that loads messages from a Retrofit message API, sends text or photo
 * messages, and pages in older messages as the list is scrolled near its top. onCreate wires the
 * views and calls loadComments, which fills the shared comments list, builds the adapter and
 * installs the list listeners; loadOlderComments later requests rows before the last id parsed.
 * Photos picked from the gallery or taken with the camera reach onActivityResult, are downscaled
 * into a fixed photo.jpg in the chat folder, previewed in selectedImageView, and sent as a Base64
 * JPEG through submitComment and sendComment. The per-row fields such as id and kid are
 * overwritten while parsing, so they carry state from one request to the next. An interstitial ad
 * is loaded after the first page only when the premium preference holds no value.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.messages.MessageDetail;
import app.messages.MessageListAdapter;
import app.network.MessageApi;
import app.network.RetrofitFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melrora.tyt.R;
import com.melrora.ver_008.fragment.DrawActivity_message;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.NetworkUtil;
import com.melrora.ver_008.helper.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class app_mesajlar_admin extends AppCompatActivity {

    /**
     * Interstitial built by initAds; its listener shows it as soon as it finishes loading.
     */
    InterstitialAd adView;

    /**
     * The photo input layout and the placeholder layout are toggled as a pair, one VISIBLE and the
     * other GONE. Both stay null unless onCreate ran with connectivity.
     */
    RelativeLayout inputLayout = null;
    RelativeLayout placeholderLayout = null;

    Dialog photoDialog = null;

    /**
     * Text of the last message passed to submitComment; sendComment reads it for the request and
     * again to build the local entry after a successful send.
     */
    String commentText = "";

    /**
     * Path of the photo currently previewed, or "" after a failed pick or capture.
     */
    private String imagePath = "";
    //For Comments
    Date now = new Date();
    /**
     * Scratch values overwritten by each parsed server row in loadComments and loadOlderComments;
     * each row's values live here only until its MessageDetail is built.
     */
    String userName = "";
    String userImage = "";
    /**
     * Starts as "0" and is also stamped on locally echoed sent messages, so a sent message carries
     * the kid of the most recently parsed row.
     */
    String kid = "0";
    String message = "";
    String date = "";
    String adminType = "";
    /**
     * Id of the last row parsed with response "1". loadOlderComments sends it as its paging
     * cursor, and a value of zero or less from the server marks the end of history.
     */
    int id = 0;
    /**
     * Both formats stay null until the first accepted submitComment, which creates them before
     * sendComment uses them.
     */
    DateFormat dateFormat;
    DateFormat timeFormat;
    /**
     * Backing list for the adapter. Index 0 holds the oldest loaded message, because parsed rows
     * are inserted at the front.
     */
    final List<MessageDetail> comments = new ArrayList<>();
    MessageListAdapter commentAdapter;
    /**
     * Set when the server returns a row with id zero or less, or during paging a row whose
     * response is not "1". Nothing resets it, so paging stops for the life of the activity.
     */
    boolean noMoreComments = false;
    ListView commentListView;
    MessageApi apiService;

    private Uri selectedImageUri;
    private Uri cameraImageUri;
    ImageView photoSendButton;

    ImageView sendCommentButton;
    TextView commentInput;
    /**
     * Cached by onScroll because onScrollStateChanged receives only the scroll state, not the
     * visible range.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    ImageView scrollDownButton;

    /**
     * Folder under the external storage root shared by the static save helpers, the camera target
     * and the resize step.
     */
    static String chatFolderName = "chat";


    /**
     * Request codes that onActivityResult matches to tell camera results from gallery results.
     */
    int cameraRequestCode = 21;
    int galleryRequestCode = 20;

    /**
     * The cast requires the view's drawable to be a BitmapDrawable, as it is after setImageURI or
     * setImageResource with a bitmap image.
     */
    private Bitmap getImageViewBitmap(ImageView imageview) {
        return ((BitmapDrawable) imageview.getDrawable()).getBitmap();
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the chat folder on external storage, creating
     * the folder first if needed. Returns the file's path, or null when the write failed.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String targetLocalFilename) {
        // The folder path is built the same way as the returned path at the end, so the returned
        // string names the file just written.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + chatFolderName);
        if (!dir.exists()) {
            // If the directory still cannot be created, opening the stream below throws
            // FileNotFoundException and the method returns null after a toast.
            dir.mkdirs();
        }

        File file = new File(dir, targetLocalFilename);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 keeps the copy as close to the source as JPEG allows; the later resize
            // step recompresses it at 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Hata oluştu.Lütfen tekrar deneyiniz", Toast.LENGTH_SHORT).show();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return Environment.getExternalStorageDirectory() + File.separator + chatFolderName + File.separator + targetLocalFilename;
    }

    /**
     * Copies a content Uri into the chat folder through saveBitmapToFile. Returns null when the
     * Uri has no authority or the image cannot be opened, read or saved, and callers receive that
     * null as the image path.
     */
    public static String saveUriToFile(Context context, Uri uriTempFilePath, String targetLocalFilename) {
        // A Uri without an authority is not read at all and yields null.
        if (uriTempFilePath.getAuthority() != null) {
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uriTempFilePath);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                // decodeStream returns null for data it cannot decode, which falls through to the
                // final null.
                if (bmp != null) return saveBitmapToFile(context, bmp, targetLocalFilename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Before Honeycomb only the legacy text ClipboardManager exists; later versions store a
     * plain-text ClipData under the label "Copied Text". The toast is shown on both paths.
     */
    private void copyToClipboard(Context ctx, String text) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx
                    .getSystemService(ctx.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx
                    .getSystemService(ctx.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(ctx, "Mesaj Kopyalandı", Toast.LENGTH_SHORT).show();


    }


    /**
     * Posts the current commentText and sends isFile as the string "true" or "false". The
     * non-cancelable progress dialog is dismissed on every callback path.
     */
    private void sendComment(Boolean isFile) {

        final ProgressDialog progresDialogs = new ProgressDialog(this);
        progresDialogs.setCancelable(false);
        progresDialogs.setMessage(AppConstants.LOADING_TEXT);
        progresDialogs.show();

        // The timestamp comes from `now`, which submitComment sets at each send. The
        // formatted value looks like "yyyy/MM/dd - HH:mm", because the time pattern uses slashes
        // and they are replaced with colons. "HH" is the 24-hour clock.
        apiService.sendMessage("mesajyaz",
                PrefsHelper.getString(this, AppConstants.USER_KEY_PREF),
                PrefsHelper.getString(this, AppConstants.USER_NAME_KEY),
                commentText,
                dateFormat.format(now) + " - " + timeFormat.format(now).replace("/", ":"), String.valueOf(isFile), app.messages.AppInfo.appName).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // A null body, for example from a non-2xx response, shows the send error and stops
                // here.
                if (response.body() == null) {
                    Toast.makeText(app_mesajlar_admin.this, app_mesajlar_admin.this.getString(R.string.mesajhatasi), Toast.LENGTH_SHORT).show();
                    progresDialogs.dismiss();
                    return;
                }
                // The reply is expected as an object whose "Android" array holds at least one
                // object; only the first element is read.
                JsonArray jsons = response.body().getAsJsonArray("Android");
                Log.d("response", response.body().toString());
                if (jsons.size() > 0) {
                    JsonObject objects = jsons.get(0).getAsJsonObject();

                    // A "response" of "1" marks the send as accepted; any other value shows the
                    // error toast.
                    if (objects.get("response").getAsString().equals("1")) {

                        // A "resim" of "0" means a text message, so the local entry echoes
                        // commentText. Otherwise the entry's text is the server's "resim" value,
                        // which the item click handler opens as an image when it contains the
                        // image path.
                        if (objects.get("resim").getAsString().equals("0")) {
                            comments.add(new MessageDetail(PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.USER_IMAGE_KEY), PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.USER_NAME_KEY), commentText, dateFormat.format(now) + " - " + timeFormat.format(now).replace("/", ":"), PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.USER_ADMIN_TYPE_KEY), kid));
                            // The adapter is rebuilt over the same list instead of calling
                            // notifyDataSetChanged. That also covers a send made before
                            // loadComments has created an adapter.
                            commentListView = findViewById(R.id.yorumlar_liste);
                            commentListView.setFocusable(false);
                            commentAdapter = new MessageListAdapter(app_mesajlar_admin.this, comments);
                        } else {
                            comments.add(new MessageDetail(PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.USER_IMAGE_KEY), PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.USER_NAME_KEY), objects.get("resim").getAsString(), dateFormat.format(now) + " - " + timeFormat.format(now).replace("/", ":"), PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.USER_ADMIN_TYPE_KEY), kid));
                            commentListView = findViewById(R.id.yorumlar_liste);
                            commentListView.setFocusable(false);
                            commentAdapter = new MessageListAdapter(app_mesajlar_admin.this, comments);
                        }
                        commentListView.setAdapter(commentAdapter);
                        // Asks for the position after the last entry so the list shows the newest
                        // message.
                        commentListView.setSelection(comments.size());

                        // After any accepted send, text or photo, an open photo preview is closed
                        // and the placeholder comes back.
                        if (inputLayout.getVisibility() == View.VISIBLE) {
                            inputLayout.setVisibility(View.GONE);
                            placeholderLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(app_mesajlar_admin.this, app_mesajlar_admin.this.getString(R.string.mesajhatasi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(app_mesajlar_admin.this, app_mesajlar_admin.this.getString(R.string.mesajhatasi), Toast.LENGTH_SHORT).show();
                }
                progresDialogs.dismiss();


            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Toast.makeText(app_mesajlar_admin.this, t.toString(), Toast.LENGTH_SHORT).show();
                progresDialogs.dismiss();
                Log.d("retrohatas", t.toString());
            }
        });
    }

    /**
     * Validates before sending: empty text shows mesajyok, and text containing ".jpg", ".JPG",
     * ".png" or ".PNG" is refused with msjhatasi, so "see a.png" never reaches the server. Base64
     * photo payloads pass this check because that alphabet contains no dot.
     */
    private void submitComment(String message, Boolean isFile) {
        commentText = message;

        if (commentText.equals("")) {
            showToast(getString(R.string.mesajyok));
        } else if (commentText.contains(".jpg") | commentText.contains(".JPG") | commentText.contains(".png") | commentText.contains(".PNG")) {
            showToast(getString(R.string.msjhatasi));
        } else {
            // now is fixed here, so the request and the local echo built in the success callback
            // show the same timestamp.
            now = new Date();
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            // "HH/mm" gives for example "14/05", which sendComment turns into "14:05".
            timeFormat = new SimpleDateFormat("HH/mm");

            // Any status above zero counts as connected.
            if (NetworkUtil.getConnectivityStatus(this) > 0) {

                // The input is cleared before the response arrives, so the typed text is not kept
                // if the send then fails.
                commentInput.setText("");

                sendComment(isFile);
            } else {
                showToast("İnternet bağlantısı yok.");
            }
        }
    }

    /**
     * Builds the interstitial with the unit id from resources, attaches the listener, then starts
     * the first load.
     */
    private void initAds() {
        adView = new InterstitialAd(this);
        adView.setAdUnitId(getString(R.string.key));

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad immediately after loading, so it appears without any further user
                // action.
                adView.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        loadAdRequest();
    }

    /**
     * Builds a new dialog on each call and keeps it in photoDialog so onActivityResult can dismiss
     * it after a pick or capture.
     */
    private void showPhotoPickerDialog() {
        photoDialog = new Dialog(this);
        photoDialog.setContentView(R.layout.resim_sec);

        Button btnGaleri = photoDialog.findViewById(R.id.button_galeri);
        Button btnKamera = photoDialog.findViewById(R.id.button_kamera);
        Button btnIptal = photoDialog.findViewById(R.id.button_iptal);
        TextView btnTitle = photoDialog.findViewById(R.id.textview_baslik);

        btnGaleri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGalleryPicker();
            }
        });

        btnKamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });

        btnIptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    /**
     * Requests the first page with the ZERO_VALUE cursor. Any exception while parsing, such as a
     * null body, a missing field or a non-numeric id, is caught by the outer catch, which
     * dismisses the dialog and toasts the error.
     */
    private void loadComments() {
        final ProgressDialog progresDialog = new ProgressDialog(this);
        progresDialog.setCancelable(false); // not cancellable with the back key
        progresDialog.setMessage(com.melrora.ver_008.helper.AppConstants.LOADING_TEXT);
        progresDialog.show();

        apiService.verifyUserKey("mesajcek", AppConstants.ZERO_VALUE, app.messages.AppInfo.appName, PrefsHelper.getString(this, AppConstants.USER_KEY_PREF)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                try {
                    JsonArray jsons = response.body().getAsJsonArray("Android");
                    if (jsons.size() > 0) {
                        Log.d("data", jsons.toString());
                        for (int i = 0; i < jsons.size(); i++) {
                            JsonObject object = jsons.get(i).getAsJsonObject();
                            // A row whose response is not "1" is taken to mean no messages;
                            // reading stops at the first such row.
                            if (object.get("response").getAsString().equals("1")) {
                                userName = object.get("user_name").getAsString();
                                userImage = object.get("user_image").getAsString();
                                message = object.get("mesaj").getAsString();
                                date = object.get("tarih").getAsString();
                                // A non-numeric id throws here, and the outer catch then ends the
                                // whole callback, skipping the later rows and the listener setup
                                // below.
                                id = Integer.valueOf(object.get("id").getAsString());
                                adminType = object.get("register_user_admin_type").getAsString();
                                kid = object.get("kid").getAsString();
                                Log.d("idsss", String.valueOf(jsons.toString()));
                                // A row with id zero or less is a sentinel: it sets noMoreComments
                                // and is not shown. Other rows go to index 0, reversing the order
                                // in which the server listed them.
                                if (id <= 0)
                                    noMoreComments = true;
                                else
                                    comments.add(0, new MessageDetail(userImage, userName, message, date, adminType, kid));
                            } else {
                                Toast.makeText(app_mesajlar_admin.this, "Hiç yorum yapılmamış...", Toast.LENGTH_SHORT).show();
                                break;
                            }

                        }
                        // The list view and adapter are first created here, and loadOlderComments
                        // depends on both existing.
                        commentListView = findViewById(R.id.yorumlar_liste);
                        commentListView.setFocusable(false);
                        commentAdapter = new MessageListAdapter(app_mesajlar_admin.this, comments);
                        commentListView.setAdapter(commentAdapter);
                        commentListView.setSelection(comments.size());

                        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Position just past the last visible row. With the first visible
                                // row at 3 and 5 rows visible it is 8, which is under 10, so
                                // stopping there loads older messages.
                                int position = firstVisibleItem + visibleItemCount;
                                Log.d("scrool", String.valueOf(position) + ">" + scrollState);
                                // Triggers only when scrolling has stopped, so a fling near the
                                // top loads once it settles, not on every frame.
                                if (position < 10 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                    if (NetworkUtil.getConnectivityStatus(app_mesajlar_admin.this) > 0) {
                                        if (!noMoreComments) {
                                            loadOlderComments();
                                        } else {
                                            showToast(getString(R.string.msajsonu));
                                        }
                                    } else
                                        showToast("İnternet bağlantısı yok.");
                                }
                                // With 30 messages, a position of 20 shows the scroll-down button
                                // and 30 hides it. Positions 28 and 29 leave it as it was.
                                if (position < comments.size() - 2)
                                    scrollDownButton.setVisibility(View.VISIBLE);
                                else if (position == comments.size())
                                    scrollDownButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItems, int visibleItems, int totalItems) {
                                firstVisibleItem = firstVisibleItems;
                                visibleItemCount = visibleItems;
                                totalItemCount = totalItems;
                            }
                        });

                        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                                // Message bodies containing the server image path are passed to
                                // the drawing activity through prefs. Bodies that contain a web
                                // link have that link opened with ACTION_VIEW. All other bodies are
                                // ignored.
                                if (comments.get(position).getText().contains("images/message/")) {
                                    PrefsHelper.putString(app_mesajlar_admin.this, AppConstants.MESSAGE_IMAGE_KEY, comments.get(position).getText());
                                    Intent dra = new Intent(app_mesajlar_admin.this, DrawActivity_message.class);
                                    startActivity(dra);
                                } else if (comments.get(position).getText().contains("http://") || comments.get(position).getText().contains("https://")) {
                                    Matcher url = Pattern.compile("https?://\\S+").matcher(comments.get(position).getText());
                                    url.find();
                                    Uri webpage = Uri.parse(url.group());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    startActivity(intent);
                                }

                            }
                        });

                        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // Returning true consumes the long press, so the click handler
                                // does not also fire for the same touch.
                                copyToClipboard(getApplicationContext(), comments.get(position).getText());
                                return true;
                            }
                        });

                        if (PrefsHelper.getString(app_mesajlar_admin.this, AppConstants.PREMIUM_KEY).equals(""))
                            initAds();
                    } else {
                        // An empty "Android" array is shown as no messages, and no listeners or
                        // adapter are set up.
                        Toast.makeText(app_mesajlar_admin.this, getString(R.string.mesajyok), Toast.LENGTH_SHORT).show();
                    }
                    progresDialog.dismiss();
                } catch (Exception ex) {
                    progresDialog.dismiss();
                    Toast.makeText(app_mesajlar_admin.this, ex.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Toast.makeText(app_mesajlar_admin.this, t.toString(), Toast.LENGTH_SHORT).show();
                progresDialog.dismiss();
                Log.d("retrohatas", t.toString());
            }
        });
    }

    /**
     * Requests rows before the current id cursor. Unlike loadComments, a row whose response is not
     * "1" sets noMoreComments without stopping the loop, and an exception in one row is toasted
     * and the next row is still read.
     */
    private void loadOlderComments() {


        final ProgressDialog progresDialog = new ProgressDialog(this);
        progresDialog.setCancelable(false); // not cancellable with the back key
        progresDialog.setMessage(AppConstants.LOADING_TEXT);
        progresDialog.show();

        apiService.verifyUserKey("mesajcek", String.valueOf(id), app.messages.AppInfo.appName, PrefsHelper.getString(this, AppConstants.USER_KEY_PREF)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // Without this check, reading "Android" from a null body would throw outside any
                // try.
                if (response.body() == null) {
                    showToast("Hata oluştu.Lütfen tekrar deneyiniz");
                    progresDialog.dismiss();
                    return;
                }
                // Size before parsing; the refresh below runs only if at least one row was added.
                int size = comments.size();
                JsonArray jsons = response.body().getAsJsonArray("Android");
                if (jsons.size() > 0) {
                    // Number of rows received, including any that were skipped.
                    int s = jsons.size();
                    for (int i = 0; i < jsons.size(); i++) {
                        JsonObject object = jsons.get(i).getAsJsonObject();

                        if (object.get("response").getAsString().equals("1")) {
                            Log.d("mesajlar", jsons.toString());
                            try {
                                userName = object.get("user_name").getAsString();
                                userImage = object.get("user_image").getAsString();
                                message = object.get("mesaj").getAsString();
                                date = object.get("tarih").getAsString();
                                id = Integer.valueOf(object.get("id").getAsString());
                                adminType = object.get("register_user_admin_type").getAsString();
                                kid = object.get("kid").getAsString();
                                Log.d("idsss", String.valueOf(id));
                                if (id <= 0)
                                    noMoreComments = true;
                                else
                                    comments.add(0, new MessageDetail(userImage, userName, message, date, adminType, kid));
                            } catch (Exception ex) {
                                Toast.makeText(app_mesajlar_admin.this, ex.toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            noMoreComments = true;

                    }
                    // The adapter already wraps comments, so notifying is enough; no new adapter
                    // is needed.
                    if (comments.size() > size)
                        try {
                            commentAdapter.notifyDataSetChanged();
                            // The new rows occupy the front of the list. With 20 rows received and
                            // all added, the selection lands on index 16, four rows above the
                            // message that was first before the load.
                            commentListView.setSelection(s - 4);
                        } catch (Exception ex) {
                            Toast.makeText(app_mesajlar_admin.this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                } else {
                    Toast.makeText(app_mesajlar_admin.this, getString(R.string.mesajyok), Toast.LENGTH_SHORT).show();
                }
                progresDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Toast.makeText(app_mesajlar_admin.this, t.toString(), Toast.LENGTH_SHORT).show();
                progresDialog.dismiss();
                Log.d("retrohatas", t.toString());
            }
        });

    }

    /**
     * Builds a request with one registered test device id, then loads it; display happens in
     * onAdLoaded.
     */
    private void loadAdRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();

        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest adRequest = builder.build();

        adView.loadAd(adRequest);
    }

    /**
     * The camera writes its full-size output straight to chat/photo.jpg through the FileProvider
     * Uri given in EXTRA_OUTPUT. The gallery path uses the same file name, so each new photo
     * overwrites the previous one.
     */
    private void launchCamera() {
        File f = new File(Environment.getExternalStorageDirectory(), chatFolderName);
        if (!f.exists()) {
            f.mkdirs();
        }

        File photo = new File(f, "photo.jpg");

        cameraImageUri = FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, cameraRequestCode);
    }


    /**
     * ACTION_PICK over external images, wrapped in a chooser titled by label_select_img; the
     * result returns with galleryRequestCode.
     */
    private void launchGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)), galleryRequestCode);
    }

    /**
     * Decodes imagePath downsampled and writes it as JPEG quality 90 to targetLocalFilename in the
     * chat folder. Both callers pass the same file for source and target, which works because the
     * bitmap is fully decoded before the output stream opens. It returns false when decoding
     * yields null or anything throws.
     */
    public Boolean saveResizedImage(String imagePath, String targetLocalFilename) {
        Boolean success = true;
        try {
            final Bitmap bitmap = decodeResizedBitmap(imagePath);
            if (bitmap == null) return false;
            File out = new File(Environment.getExternalStorageDirectory() + File.separator + chatFolderName, targetLocalFilename);
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            success = false;
            Log.e("Error", e.getMessage());
        }

        return success;
    }

    /**
     * Quality 50 keeps the upload small. Base64.DEFAULT wraps the output with line breaks, and
     * that wrapped text is what submitComment sends.
     */
    public String encodeImageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first pass with inJustDecodeBounds only reads the dimensions; the second decodes with
     * the computed sample size.
     */
    public Bitmap decodeResizedBitmap(String imagePath) {
        Log.e("Image", "resizeBitmap()");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width_tmp = options.outWidth
                , height_tmp = options.outHeight;
        // Integer division against a 350x512 target. A 3000x4000 photo gives min(8, 7) = 7, which
        // the decoder rounds down to the power of two 4, yielding about 750x1000. Images narrower
        // than 350 give 0, which the decoder treats as 1.
        int scale = Math.min(width_tmp / 350, height_tmp / 512);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Gallery results are first copied into chat/photo.jpg and then resized in place. Camera
     * results are already in that file and are only resized. Either way the preview is shown and
     * the photo dialog is dismissed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null) {
            selectedImageUri = data.getData();
            // Returns null if the Uri cannot be read or decoded; saveResizedImage then fails and
            // the else branch below shows the fallback icon.
            imagePath = saveUriToFile(getApplicationContext(), selectedImageUri, "photo" + ".jpg");

            try {
                if (saveResizedImage(imagePath, "photo" + ".jpg")) {
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + chatFolderName + File.separator + "photo.jpg";
                    // Clearing first forces ImageView to reload, since the new Uri equals the
                    // previous one whenever the same fixed file is reused.
                    selectedImageView.setImageURI(null);
                    selectedImageView.setImageURI(FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", new File(imagePath)));
                    inputLayout.setVisibility(View.VISIBLE);
                    placeholderLayout.setVisibility(View.GONE);
                    // The early return only skips dismissing a dialog that was never created.
                    if (photoDialog == null) return;
                    photoDialog.dismiss();
                } else {
                    // On failure the launcher icon is shown in the preview, imagePath is cleared,
                    // and the preview layout is still opened.
                    selectedImageView.setImageURI(null);
                    selectedImageView.setImageResource(R.drawable.ic_launcher);
                    imagePath = "";
                    inputLayout.setVisibility(View.VISIBLE);
                    placeholderLayout.setVisibility(View.GONE);
                    if (photoDialog == null) return;
                    photoDialog.dismiss();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "hata", Toast.LENGTH_SHORT).show();
                imagePath = "";
                Log.e("OnSelectPhotoImage", ex.getMessage());
            }
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            try {
                imagePath = Environment.getExternalStorageDirectory() + File.separator + chatFolderName + File.separator + "photo" + ".jpg";
                // The return value is ignored here, so the preview shows whatever photo.jpg holds
                // even when resizing fails.
                saveResizedImage(imagePath, "photo" + ".jpg");
                selectedImageView.setImageURI(null);
                selectedImageView.setImageURI(FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", new File(imagePath)));

                inputLayout.setVisibility(View.VISIBLE);
                placeholderLayout.setVisibility(View.GONE);
                if (photoDialog != null)
                    photoDialog.dismiss();
            } catch (Exception ex) {
                imagePath = "";
                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Photo preview; the image send button encodes whatever bitmap this view currently shows.
     */
    ImageView selectedImageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The API client is built first. Views are looked up and listeners attached only when
     * connected; offline, only a toast appears and the view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_mesajlar);

        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);

        if (NetworkUtil.getConnectivityStatus(this) > 0) {
            Button btnImageOk = findViewById(R.id.btn_img_goder);
            Button btnImageDel = findViewById(R.id.btn_img_sil);

            btnImageOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the previewed bitmap as Base64 with isFile true, going through the
                    // same validation as text.
                    submitComment(encodeImageToBase64(getImageViewBitmap(selectedImageView)), true);
                }
            });
            btnImageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Discards the preview by swapping the layouts back; imagePath and photo.jpg
                    // are left unchanged.
                    inputLayout.setVisibility(View.GONE);
                    placeholderLayout.setVisibility(View.VISIBLE);
                }
            });

            // These lookups happen after the listeners above are attached but before any click can
            // run, so the listeners see the assigned fields.
            inputLayout = findViewById(R.id.alan_rc);
            placeholderLayout = findViewById(R.id.alan_rc_0);
            scrollDownButton = findViewById(R.id.scrool);
            scrollDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps to the newest message only when there is at least one entry;
                    // commentListView is set once loadComments has built the list.
                    if (comments.size() > 0) {
                        commentListView.setSelection(comments.size());
                        scrollDownButton.setVisibility(View.GONE);
                    }
                }
            });

            commentInput = findViewById(R.id.yorumsatiri);

            sendCommentButton = findViewById(R.id.yorumgonder);
            photoSendButton = findViewById(R.id.image_send);

            selectedImageView = findViewById(R.id.yorum_img);

            photoSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoPickerDialog();
                }
            });

            sendCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitComment(commentInput.getText().toString(), false);
                }
            });
            // Called last, so the input views exist before the first page arrives.
            loadComments();

        } else {
            showToast("internet bağlantısını yoxla");
        }
    }


}
