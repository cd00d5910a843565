/*
 * A chat room screen that loads messages from a web service, pages in older ones as the user
 * scrolls to the top, and posts new text or image messages. onCreate binds the views only when the
 * network is reachable, then calls loadComments. That first page builds the adapter and installs
 * the scroll, tap and long-press handlers; scrolling near the top calls loadMoreComments, which
 * reuses lastMessageId as the paging cursor. Text goes from prepareAndSend to sendMessage. Images
 * come from the camera or gallery through onActivityResult, are shrunk into a file under the
 * "chat" folder, shown in a preview, and sent as Base64 text.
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
import android.text.ClipboardManager;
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

import app.messages.AppInfo;
import app.messages.MessageDetail;
import app.messages.MessageListAdapter;
import app.network.MessageApi;
import app.network.RetrofitFactory;

import com.google.gson.JsonObject;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class app_mesajlar extends AppCompatActivity {
    /**
     * Panel that previews a picked image. It is shown in place of textInputLayout, and the two are
     * swapped back after a send or a discard.
     */
    RelativeLayout imagePreviewLayout = null;
    RelativeLayout textInputLayout = null;
    Dialog imageChooserDialog = null;
    /**
     * Text of the message being sent. prepareAndSend sets it, and sendMessage reads it both for
     * the request and for the local list entry.
     */
    String messageText = "";
    ListView commentList;
    TextView commentInput;
    ImageView sendCommentButton, scrollToBottomButton, attachButton, commentImage;
    MessageListAdapter commentAdapter;
    DateFormat dateFormat, timeFormat;
    Date currentDate = new Date();
    /**
     * Scratch values for the message being parsed. kid keeps the last parsed value and is reused
     * for messages this user sends.
     */
    String userName = "", userImage = "", messageBody = "", messageDate = "",adminType="", kid="0";
    /**
     * Paging cursor: the id of the last entry parsed. It is sent as the offset by
     * loadMoreComments.
     */
    int lastMessageId = 0;
    MessageApi apiService;
    /**
     * The single backing list shared by every adapter this screen creates. Older messages are
     * inserted at index 0, and sent messages are appended at the end.
     */
    final List<MessageDetail> comments = new ArrayList<>();
    /**
     * Set once an entry has an id of 0 or less, or a paging reply reports failure. After that,
     * scrolling to the top shows a toast instead of loading.
     */
    boolean noMoreComments = false;
    /**
     * Room identifier sent with every load and send request.
     */
    String roomKey = AppInfo.appName;

    InterstitialAd interstitialAd;

    /**
     * Last positions reported by onScroll, read when the scroll state changes.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private Uri cameraUri;
    private Uri galleryUri;
    private String photoPath = "";
    /**
     * Subfolder of external storage that holds every temporary image file. It is static so the
     * static save helpers can reach it.
     */
    static String folderName = "chat";
    /**
     * These must match the literal cases 21 and 20 in onActivityResult, so change both places
     * together.
     */
    int cameraRequestCode = 21;
    int galleryRequestCode = 20;

    /**
     * Works only while the view holds a BitmapDrawable; any other drawable type makes the cast
     * throw ClassCastException.
     */
    private Bitmap getBitmapFromView(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the "chat" folder under external storage,
     * replacing any file with the same name, and returns its full path.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String fileName) {

        String path = Environment.getExternalStorageDirectory() + File.separator + folderName;

        File dir = new File(path);
        // Creates any missing parent folders, so the first save works on a fresh device.
        if (!dir.exists()) dir.mkdirs();

        File file = new File(dir, fileName);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {

            // On FileNotFoundException the user gets a toast; an IOException only logs. Both
            // return null.
            Toast.makeText(context, "Hata oluştu.Lütfen tekrar deneyiniz", Toast.LENGTH_SHORT).show();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returns the target path once the file is written, and null when opening or writing it failed.
        return Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator + fileName;
    }

    //get file from uri and save
    public static String copyUriToFile(Context context, Uri selectedImageUri, String fileName) {
        // Decodes the image behind a content Uri and re-saves it through saveBitmapToFile. Returns
        // null when the Uri has no authority, the stream cannot be opened, or decoding fails.
        String savedImagePath = null;

        if (selectedImageUri.getAuthority() != null) {
            InputStream imageStream = null;
            try {
                imageStream = context.getContentResolver().openInputStream(selectedImageUri);
                // decodeStream returns null for data it cannot decode, which leaves savedImagePath
                // null.
                Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                if (bmp != null) savedImagePath = saveBitmapToFile(context, bmp, fileName);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (imageStream != null) {
                    try { imageStream.close(); } catch (IOException e) { e.printStackTrace();}
                }
            }
        }
        return savedImagePath;
    }

    /**
     * Copies a message's text to the system clipboard, then confirms with a toast.
     */
    private void copyToClipboard(Context context, String text) {
        // Below Honeycomb only the older text ClipboardManager exists. Newer versions use ClipData
        // with a plain-text label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, "Mesaj Kopyalandı", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts messageText to the service and, on success, appends the sent message locally. It
     * depends on dateFormat, timeFormat and currentDate being set first by prepareAndSend, its
     * only caller; called without them, the format calls hit null fields.
     */
    private void sendMessage(Boolean isImage) {
        // A non-cancelable dialog blocks input until one of the callbacks dismisses it.
        final ProgressDialog loadDialog = new ProgressDialog(this);
        loadDialog.setCancelable(false);
        loadDialog.setMessage(AppConstants.LOADING_TEXT);
        loadDialog.show();
        // The date keeps its slashes and only the time has them replaced, giving a value shaped
        // like "yyyy/MM/dd - HH:mm".
        String tarihsaat = dateFormat.format(currentDate) + " - " + timeFormat.format(currentDate).replace("/", ":");

        // The isImage flag travels as the string "true" or "false". The user key and name come
        // from preferences.
        retrofit2.Call<JsonObject> call = apiService.sendMessage(
                "mesajyaz"
                , PrefsHelper.getString(this, AppConstants.USER_KEY_PREF)
                , PrefsHelper.getString(this, AppConstants.USER_NAME_KEY)
                , messageText
                , tarihsaat
                , String.valueOf(isImage)
                , roomKey);

        call.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // An empty body, for example from an error status, ends the call with a toast.
                if (response.body() == null) {
                    Toast.makeText(app_mesajlar.this, getString(com.melrora.tyt.R.string.mesajhatasi), Toast.LENGTH_SHORT).show();
                    loadDialog.dismiss();
                    return;
                }
                // Only the first element of the "Android" array is read for a send reply.
                com.google.gson.JsonArray list = response.body().getAsJsonArray("Android");
                Log.d("response", response.body().toString());
                if (list.size() > 0) {
                    JsonObject data = list.get(0).getAsJsonObject();

                    // Only "1" counts as success; any other value, or an empty array, gives the
                    // error toast.
                    if (data.get("response").getAsString().equals("1")) {

                        // When "resim" is "0" the entry shows the typed text. Otherwise the value
                        // returned in "resim" becomes the entry's text, so image rows get whatever
                        // the server returned in place of the Base64 data.
                        if (data.get("resim").getAsString().equals("0")) {
                            comments.add(new MessageDetail(
                                    PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_IMAGE_KEY)
                                    , PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_NAME_KEY)
                                    , messageText
                                    , dateFormat.format(currentDate) + " - " + timeFormat.format(currentDate).replace("/", ":")
                                    , PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_ADMIN_TYPE_KEY), kid));
                            // A new adapter is built over the same comments list on every send,
                            // rather than notifying the old one.
                            commentList = findViewById(com.melrora.tyt.R.id.yorumlar_liste);
                            commentList.setFocusable(false);
                            commentAdapter = new MessageListAdapter(app_mesajlar.this, comments);
                            commentList.setAdapter(commentAdapter);
                            // Selecting comments.size(), one past the last row, scrolls to the
                            // bottom so the new message is visible.
                            commentList.setSelection(comments.size());
                            // After a successful image send, the preview closes and the text input
                            // returns.
                            if (imagePreviewLayout.getVisibility() == View.VISIBLE) {
                                imagePreviewLayout.setVisibility(View.GONE);
                                textInputLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            comments.add(new MessageDetail(
                                    PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_IMAGE_KEY)
                                    , PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_NAME_KEY)
                                    , data.get("resim").getAsString()
                                    , dateFormat.format(currentDate) + " - " + timeFormat.format(currentDate).replace("/", ":")
                                    , PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_ADMIN_TYPE_KEY), kid));
                            commentList = findViewById(com.melrora.tyt.R.id.yorumlar_liste);
                            commentList.setFocusable(false);
                            commentAdapter = new MessageListAdapter(app_mesajlar.this, comments);
                            commentList.setAdapter(commentAdapter);
                            commentList.setSelection(comments.size());
                            if (imagePreviewLayout.getVisibility() == View.VISIBLE) {
                                imagePreviewLayout.setVisibility(View.GONE);
                                textInputLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(app_mesajlar.this, getString(com.melrora.tyt.R.string.mesajhatasi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(app_mesajlar.this, getString(com.melrora.tyt.R.string.mesajhatasi), Toast.LENGTH_SHORT).show();
                }

                // The dialog is dismissed on every non-early path: success, refusal or empty
                // array.
                loadDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Network or parsing failures show the throwable text and also release the dialog.
                Toast.makeText(app_mesajlar.this, t.toString(), Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
                Log.d("retrohatas", t.toString());
            }
        });
    }

    /**
     * Checks the text, refreshes the timestamp formats and starts the send. Empty text, text
     * containing a .jpg/.JPG/.png/.PNG substring, and no connectivity each stop with a toast
     * before any request.
     */
    private void prepareAndSend(String text, Boolean isImage) {
        messageText = text;

        if (!messageText.equals("")) {
            if (!messageText.contains(".jpg") && !messageText.contains(".JPG") && !messageText.contains(".png") && !messageText.contains(".PNG")) {
                // A fresh Date on each send makes the sent and locally shown timestamps the moment
                // of sending, not when the screen opened.
                currentDate = new Date();
                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // "HH" is a 24-hour clock. The slashes are turned into colons later, so "15/45"
                // becomes "15:45".
                timeFormat = new SimpleDateFormat("HH/mm");

                // A status greater than zero means some connection is available.
                if (NetworkUtil.getConnectivityStatus(this) > 0) {
                    // The input clears before the reply arrives, but messageText keeps the value
                    // for the local entry.
                    commentInput.setText("");
                    sendMessage(isImage);
                } else {
                    showMessage("İnternet bağlantısı yok.");
                }
            } else {
                showMessage(getString(com.melrora.tyt.R.string.msjhatasi));
            }

        } else {
            showMessage(getString(com.melrora.tyt.R.string.mesajyok));
        }
    }

    /**
     * Creates the interstitial and requests it at once. The listener shows the ad as soon as it
     * loads, so it appears without any further call.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(com.melrora.tyt.R.string.key));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                interstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The ad unit and listener must be set before loadAdRequest, because loadAd reads them.
        loadAdRequest();
    }

    /**
     * Builds a new chooser dialog each time and keeps it in imageChooserDialog so onActivityResult
     * can dismiss it after a successful pick. The cancel button dismisses it directly.
     */
    private void showImageChooser(){
        imageChooserDialog = new Dialog(app_mesajlar.this);
        imageChooserDialog.setContentView(com.melrora.tyt.R.layout.resim_sec);
        Button galeri = imageChooserDialog.findViewById(com.melrora.tyt.R.id.button_galeri);
        Button kamera = imageChooserDialog.findViewById(com.melrora.tyt.R.id.button_kamera);
        Button iptal = imageChooserDialog.findViewById(com.melrora.tyt.R.id.button_iptal);
        TextView baslik = imageChooserDialog.findViewById(com.melrora.tyt.R.id.textview_baslik);

        galeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        kamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChooserDialog.dismiss();
            }
        });

        // Both gallery and camera results arrive later in onActivityResult with codes 20 and 21.
        imageChooserDialog.show();
    }

    void showMessage(String msg){
        Toast.makeText(app_mesajlar.this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the first page with the zero offset and replaces the list's adapter. On success it
     * also wires scrolling, taps and long presses, and may start the ad. Every path through the
     * try dismisses the dialog, including exceptions such as a null body.
     */
    private void loadComments() {
        final ProgressDialog loadDialog = new ProgressDialog(this);
        loadDialog.setCancelable(false);
        loadDialog.setMessage(AppConstants.LOADING_TEXT);
        loadDialog.show();
        retrofit2.Call<JsonObject> call = apiService.verifyUserKey("mesajcek", AppConstants.ZERO_VALUE, roomKey, PrefsHelper.getString(app_mesajlar.this, AppConstants.USER_KEY_PREF));
        call.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // Any exception in parsing or view setup is caught and shown as a toast, so a
                // malformed reply never crashes the screen.
                try {
                    com.google.gson.JsonArray list = response.body().getAsJsonArray("Android");
                    if (list.size() > 0) {
                        Log.d("data", list.toString());
                        for (int i = 0; i < list.size(); i++) {
                            JsonObject data = list.get(i).getAsJsonObject();
                            // The first entry whose "response" is not "1" shows a toast and stops
                            // the loop; entries already added stay.
                            if (data.get("response").getAsString().equals("1")) {
                                userName = data.get("user_name").getAsString();
                                userImage = data.get("user_image").getAsString();
                                messageBody = data.get("mesaj").getAsString();
                                messageDate = data.get("tarih").getAsString();
                                // The id arrives as a string; a non-numeric id throws
                                // NumberFormatException, which the outer catch turns into a toast.
                                lastMessageId = Integer.valueOf(data.get("id").getAsString());
                                adminType=data.get("register_user_admin_type").getAsString();
                                kid=data.get("kid").getAsString();
                            }else {
                                Toast.makeText(app_mesajlar.this,"Hiç yorum yapılmamış...",Toast.LENGTH_SHORT).show();
                                break;
                            }

                            Log.d("idsss", list.toString());
                            // An id of 0 or less marks the end of history and is not added to the
                            // list.
                            if (lastMessageId <= 0) {
                                noMoreComments = true;
                            } else {
                                // Each entry goes to index 0, so the response order is reversed:
                                // for entries A, B, C the list becomes C, B, A, and the last
                                // parsed id becomes the paging cursor.
                                comments.add(0, new MessageDetail(userImage, userName, messageBody, messageDate,adminType,kid));
                            }
                        }

                        commentList = findViewById(com.melrora.tyt.R.id.yorumlar_liste);
                        commentList.setFocusable(false);
                        commentAdapter = new MessageListAdapter(app_mesajlar.this, comments);
                        commentList.setAdapter(commentAdapter);
                        commentList.setSelection(comments.size());

                        // The scroll listener is installed only after a successful first load, so
                        // paging cannot start before lastMessageId exists.
                        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScroll(AbsListView absListView, int firstV, int visibleV, int totalV) {
                                firstVisibleItem = firstV;
                                visibleItemCount = visibleV;
                                totalItemCount = totalV;
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Reaching within ten rows of the top while the list is idle
                                // (state 0) loads older messages. For example, first row 0 with 8
                                // visible gives 8, which is under 10 and triggers a load.
                                int loadTreshold = 10;
                                int firtPlusVisible = firstVisibleItem + visibleItemCount;
                                Log.d("scrool", String.valueOf(firtPlusVisible) + ">" + scrollState);
                                if (firtPlusVisible < loadTreshold && scrollState == 0) {
                                    if (NetworkUtil.getConnectivityStatus(app_mesajlar.this) > 0) {
                                        if (!noMoreComments) {
                                            loadMoreComments();
                                        } else {
                                            showMessage(getString(com.melrora.tyt.R.string.msajsonu));
                                        }
                                    } else {
                                        showMessage("İnternet bağlantısı yok.");
                                    }
                                }

                                // The jump button shows when more than two rows lie below the
                                // visible end, and hides only when the last row is visible. With
                                // 50 messages, 30 plus 10 visible gives 40, under 48, so it shows;
                                // 40 plus 10 gives 50, so it hides. Values 48 and 49 leave it
                                // unchanged.
                                if (firtPlusVisible < (comments.size() - 2)) {
                                    scrollToBottomButton.setVisibility(View.VISIBLE);
                                } else if (firtPlusVisible == comments.size()) {
                                    scrollToBottomButton.setVisibility(View.GONE);
                                }
                            }
                        });

                        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Texts containing "images/message/" open the image viewer, which
                                // reads the path from preferences. Texts with an http or https
                                // link open that link in a browser. Other texts ignore the tap.
                                if(comments.get(position).getText().contains("images/message/")){
                                    PrefsHelper.putString(app_mesajlar.this,AppConstants.MESSAGE_IMAGE_KEY,comments.get(position).getText());
                                    Intent showImage = new Intent(app_mesajlar.this, DrawActivity_message.class);
                                    startActivity(showImage);
                                }else if(comments.get(position).getText().contains("http://")||comments.get(position).getText().contains("https://")){
                                    Matcher url = Pattern.compile("https?://\\S+").matcher(comments.get(position).getText());
                                    url.find();
                                    Uri link = Uri.parse(url.group());
                                    Intent openLink = new Intent(Intent.ACTION_VIEW, link);
                                    startActivity(openLink);
                                }
                            }
                        });
                        // A long press copies the row's text to the clipboard.
                        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                copyToClipboard(getApplicationContext(), comments.get(position).getText());
                                // Returning true consumes the long press, so the tap handler does
                                // not also run.
                                return true;
                            }
                        });
                        // The ad starts only when the PREMIUM_KEY preference reads back as an
                        // empty string, and only after a successful first page.
                        if (PrefsHelper.getString(app_mesajlar.this, AppConstants.PREMIUM_KEY).equals("")) {
                            initInterstitialAd();
                        }

                    } else {
                      Toast.makeText(app_mesajlar.this, getString(com.melrora.tyt.R.string.mesajyok), Toast.LENGTH_SHORT).show();
                    }
                    loadDialog.dismiss();
                }catch (Exception e){
                    loadDialog.dismiss();
                    Toast.makeText(app_mesajlar.this,e.toString(),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Toast.makeText(app_mesajlar.this, t.toString(), Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
                Log.d("retrohatas", t.toString());
            }
        });
    }

    /**
     * Fetches the page before lastMessageId and prepends it to the shared list, then notifies the
     * existing adapter. It relies on loadComments having created commentAdapter and commentList.
     */
    private void loadMoreComments() {
        final ProgressDialog loadDialog = new ProgressDialog(this);
        loadDialog.setCancelable(false);
        loadDialog.setMessage(AppConstants.LOADING_TEXT);
        loadDialog.show();
        retrofit2.Call<JsonObject> call = apiService.verifyUserKey("mesajcek", String.valueOf(lastMessageId), roomKey, PrefsHelper.getString(this, AppConstants.USER_KEY_PREF));
        call.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // A null body ends the call with a toast and leaves the list unchanged.
                if (response.body() == null) {
                    showMessage("Hata oluştu.Lütfen tekrar deneyiniz");
                    loadDialog.dismiss();
                    return;
                }
                // The old size tells whether any rows were actually added, since entries with a
                // non-positive id are skipped.
                int oldSize = comments.size();
                com.google.gson.JsonArray list = response.body().getAsJsonArray("Android");
                if (list.size() > 0) {
                    // total counts the raw response entries, including any that were skipped, and
                    // is used for the scroll position below.
                    int total = list.size();
                    for (int i = 0; i < list.size(); i++) {
                        JsonObject data = list.get(i).getAsJsonObject();
                        if (data.get("response").getAsString().equals("1")) {
                            Log.d("mesajlar", list.toString());
                            try {
                                userName = data.get("user_name").getAsString();
                                userImage = data.get("user_image").getAsString();
                                messageBody = data.get("mesaj").getAsString();
                                messageDate = data.get("tarih").getAsString();
                                // Each parsed id moves the cursor, so the next page request starts
                                // from the last entry of this page.
                                lastMessageId = Integer.valueOf(data.get("id").getAsString());
                                adminType=data.get("register_user_admin_type").getAsString();
                                kid=data.get("kid").getAsString();
                                Log.d("idsss", String.valueOf(lastMessageId));
                                // An id of 0 or less ends paging but still lets later entries in
                                // the same page be read.
                                if (lastMessageId <= 0) {
                                    noMoreComments = true;
                                } else {
                                    comments.add(0, new MessageDetail(userImage, userName, messageBody, messageDate,adminType,kid));
                                }
                            }catch (Exception e){
                                Toast.makeText(app_mesajlar.this,e.toString(),Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A failed entry also ends paging, yet the loop continues over the
                            // rest of the page.
                            noMoreComments = true;
                        }
                    }
                    // The adapter is refreshed only when something was added, so an all-skipped
                    // page keeps the current scroll position.
                    if (comments.size() > oldSize) {
                        try {
                            commentAdapter.notifyDataSetChanged();
                            // Rows were inserted above the old first row, so this jumps near the
                            // old position. With 20 entries all added, row 16 is selected, four
                            // rows above the row that was on top before.
                            commentList.setSelection(total - 4);
                        }catch (Exception e){
                            Toast.makeText(app_mesajlar.this,e.toString(),Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(app_mesajlar.this, getString(com.melrora.tyt.R.string.mesajyok), Toast.LENGTH_SHORT).show();
                }
                loadDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                Toast.makeText(app_mesajlar.this, t.toString(), Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
                Log.d("retrohatas", t.toString());
            }
        });
    }

    /**
     * Builds a request that registers one test device, then loads the interstitial; the listener
     * set in initInterstitialAd shows it when it loads.
     */
    private void loadAdRequest(){
        AdRequest.Builder ab = new AdRequest.Builder();
        ab.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest abb = ab.build();
        interstitialAd.loadAd(abb);
    }

    /**
     * Sends the camera app to write into "chat/photo.jpg" through the FileProvider, then waits for
     * result code 21.
     */
    private void openCamera() {
        File imagesFolder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }
        // The same fixed file name is used for gallery picks, so each new image replaces the
        // previous one.
        File image = new File(imagesFolder, "photo.jpg");
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        cameraUri = FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", image);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the photo is written to that file, so case 21 reads the file and not
        // the returned Intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, cameraRequestCode);

    }

    /**
     * Opens a chooser over the media store's image picker; the result arrives with code 20.
     */
    private void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        CharSequence pickTitle = getText(com.melrora.tyt.R.string.label_select_img);
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
        startActivityForResult(chooserIntent, galleryRequestCode);
    }

    /**
     * Downsamples the image at path and writes it as a quality-90 JPEG into the "chat" folder
     * under fileName. Returns false when decoding yields null or any step throws; both callers
     * pass the same file as source and target, so it is overwritten in place.
     */
    public Boolean resizeAndSaveImage(String path, String fileName) {
        try {
            Bitmap resizedImage = decodeResizedBitmap(path);
            if (resizedImage == null) return false;
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + folderName, fileName);
            FileOutputStream out = new FileOutputStream(file);
            resizedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Compresses at JPEG quality 50 and Base64 encodes the bytes. With Base64.DEFAULT the output
     * contains line breaks, and it is sent as message text.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        Bitmap immagex = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immagex.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * Decodes the file at a reduced sample size so it fits a 350 by 512 box. A first pass reads
     * only the dimensions; a second pass decodes the pixels.
     */
    public Bitmap decodeResizedBitmap(String path) {
        Log.e("Image", "resizeBitmap()");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int imageHeight = o.outHeight;
        int imageWidth = o.outWidth;
        int maxHeight = 512;
        int maxWidth = 350;
        // The smaller of the two ratios is used, so neither side drops below its limit. A 1400 by
        // 2048 image gives min(4, 4) = 4, about 350 by 512. A 300 by 400 image gives 0, which
        // BitmapFactory treats as 1, so it stays full size.
        int scaleFactor = Math.min(imageWidth / maxWidth, imageHeight / maxHeight);
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inJustDecodeBounds = false;
        // BitmapFactory rounds the sample size down to a power of two, so a factor of 3 decodes
        // like 2.
        bfOptions.inSampleSize = scaleFactor;
        bfOptions.inPurgeable = true;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(path, bfOptions);
        return scaledBitmap;
    }

    /**
     * Handles gallery picks (20) and camera shots (21). Both leave the shrunk image in
     * "chat/photo.jpg", show it in the preview panel, and close the chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                if (resultCode == RESULT_OK && data != null) {
                    // The picked Uri is first copied into "chat/photo.jpg" so that the resize step
                    // can read a file path.
                    galleryUri = data.getData();
                    photoPath = copyUriToFile(getApplicationContext(), galleryUri, "photo.jpg");
                    try {
                        // On resize failure the preview still opens, but with the launcher icon
                        // and an empty photoPath.
                        if (resizeAndSaveImage(photoPath, "photo.jpg")) {
                            photoPath = Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator + "photo.jpg";
                            commentImage.setImageURI(null);
                            commentImage.setImageURI(FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", new File(photoPath)));
                            imagePreviewLayout.setVisibility(View.VISIBLE);
                            textInputLayout.setVisibility(View.GONE);
                            if (imageChooserDialog != null) imageChooserDialog.dismiss();
                        } else {
                            commentImage.setImageURI(null);
                            commentImage.setImageResource(com.melrora.tyt.R.drawable.ic_launcher);
                            photoPath = "";
                            imagePreviewLayout.setVisibility(View.VISIBLE);
                            textInputLayout.setVisibility(View.GONE);
                            if (imageChooserDialog != null) imageChooserDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // Any exception clears photoPath so no stale path is kept.
                        Toast.makeText(getApplicationContext(), "hata", Toast.LENGTH_SHORT).show();
                        photoPath = "";
                        Log.e("OnSelectPhotoImage", e.getMessage());
                    }
                }
                break;

            case 21:
                // Camera results do not check data, because the photo is already in the file named
                // by EXTRA_OUTPUT.
                if (resultCode == RESULT_OK) {
                    try {

                        photoPath = Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator + "photo.jpg";
                        // The resize result is ignored here, so the preview shows the file as it
                        // is either way.
                        resizeAndSaveImage(photoPath, "photo.jpg");
                        commentImage.setImageURI(null);
                        commentImage.setImageURI(FileProvider.getUriForFile(getApplicationContext(), "com.melrora.tyt.provider", new File(photoPath)));
                        imagePreviewLayout.setVisibility(View.VISIBLE);
                        textInputLayout.setVisibility(View.GONE);
                        if (imageChooserDialog != null) imageChooserDialog.dismiss();

                    } catch (Exception e) {
                        photoPath = "";
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the API client, and binds views and listeners only when online; offline, only a
     * toast appears and no fields are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melrora.tyt.R.layout.activity_app_mesajlar);
        // Must run before loadComments, which uses apiService at once.
        apiService = RetrofitFactory.createRetrofit().create(MessageApi.class);

        if (NetworkUtil.getConnectivityStatus(this) > 0) {

            final Button resimGoder = findViewById(com.melrora.tyt.R.id.btn_img_goder);
            final Button resimSil = findViewById(com.melrora.tyt.R.id.btn_img_sil);

            // The click handlers read imagePreviewLayout and the other view fields only when
            // clicked, by which time the lines below have assigned them.
            resimGoder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the selected image is sent as a Base64 encoded message
                    prepareAndSend(encodeBitmapToBase64(getBitmapFromView(commentImage)), true);
                }
            });

            // Discarding the image only swaps the panels back; the file and commentImage keep the
            // picture.
            resimSil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewLayout.setVisibility(View.GONE);
                    textInputLayout.setVisibility(View.VISIBLE);
                }
            });

            imagePreviewLayout = findViewById(com.melrora.tyt.R.id.alan_rc);
            textInputLayout = findViewById(com.melrora.tyt.R.id.alan_rc_0);

            scrollToBottomButton = findViewById(com.melrora.tyt.R.id.scrool);
            scrollToBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no messages, the button does nothing.
                    if (comments.size() > 0) {
                        commentList.setSelection(comments.size());
                        scrollToBottomButton.setVisibility(View.GONE);
                    }
                }
            });

            commentInput = findViewById(com.melrora.tyt.R.id.yorumsatiri);
            sendCommentButton = findViewById(com.melrora.tyt.R.id.yorumgonder);
            attachButton =  findViewById(com.melrora.tyt.R.id.image_send);
            commentImage =  findViewById(com.melrora.tyt.R.id.yorum_img);

            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageChooser();
                }
            });

            // Sends the typed text as a non-image message; prepareAndSend rejects empty text.
            sendCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prepareAndSend(commentInput.getText().toString(),false);
                }
            });

            //load messages
            loadComments();

        } else {
            // The offline branch skips loadComments, so the list stays empty until the screen is
            // opened again.
            showMessage("internet bağlantısını yoxla");
        }
    }
}
