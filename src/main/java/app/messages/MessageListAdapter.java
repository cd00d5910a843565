/*
 * Builds the row view for each MessageDetail in a chat list, placing the signed-in user's messages
 * on the right and everyone else's on the left. getView inflates a fresh row and looks its views
 * up into shared fields. It then picks a side by comparing the sender with the stored user name,
 * and fills in the time, the text, an optional picture and an avatar, marking admins by role.
 * Pictures are loaded through Picasso from the server's quiz_app folder. Any exception while
 * building a row is shown as a short toast, and the partly filled row is still returned.
 */
package app.messages;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    Context context;
    /**
     * These view fields are rewritten on every getView call, so they always refer to the row built
     * last. They carry no state from one row to the next.
     */
    ImageView leftAvatarView, rightAvatarView, leftImageView, rightImageView;
    TextView timeView;
    TextView rightMessageView;
    TextView leftNameView, rightNameView;
    TextView leftMessageView;
    private LayoutInflater inflater;
    private List<MessageDetail> messages;
    /**
     * Role value that marks an administrator. It is compared with the message's role after that
     * role is parsed into an Integer.
     */
    Integer adminRoleId = 2;

    public MessageListAdapter(Context context, List<MessageDetail> items) {
        // The inflater comes from the given context. The message list is kept by reference, so the
        // count and the items follow it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messages = items;
        this.context = context;
    }

    /**
     * Short toast used to report errors caught in getView.
     */
    void showToast(String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageDetail getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view argument is not used.
        View listView = inflater.inflate(R.layout.mesajlar_list_detay, null);
        // The outer catch covers the view lookups and the fetch of the message. Errors there show
        // the bare exception text as a toast.
        try {
            LinearLayout linearLayout = listView.findViewById(R.id.l1);

            leftAvatarView = listView.findViewById(R.id.kullanici_image);
            rightAvatarView = listView.findViewById(R.id.kullanici_image2);

            leftImageView = listView.findViewById(R.id.img_left);
            rightImageView = listView.findViewById(R.id.img_rigth);

            leftNameView = listView.findViewById(R.id.kullanici_adi);
            rightNameView = listView.findViewById(R.id.kullanici_adi2);

            timeView = listView.findViewById(R.id.txt_tarih);
            leftMessageView = listView.findViewById(R.id.txt_mesaj);
            rightMessageView = listView.findViewById(R.id.txt_mesaj2);

            MessageDetail message = messages.get(position);
            // The inner catch covers filling the row. Its toast prefixes the error with "e1",
            // which tells the two failure points apart.
            try {
                // A message with an empty sender returns the row unfilled, so it shows the
                // layout's defaults. A null sender throws here and lands in the inner catch.
                if (message.getUser().equals("")) {
                    return listView;
                }
                Log.d("mesajlar", message.getUser() + "  :  " + PrefsHelper.getString(context, "user_name"));
                // Own messages are shown on the right, others on the left
                if (message.getUser().equals(PrefsHelper.getString(context, "user_name"))) {
                    // Showing the right-side views and setting the left-side ones to GONE removes
                    // the hidden side from the layout entirely, so it takes no space.
                    rightAvatarView.setVisibility(View.VISIBLE);
                    leftAvatarView.setVisibility(View.GONE);
                    rightMessageView.setVisibility(View.VISIBLE);
                    leftMessageView.setVisibility(View.GONE);
                    rightNameView.setVisibility(View.VISIBLE);
                    leftNameView.setVisibility(View.GONE);
                    // The "Saat ->" label is removed wherever it appears, so "Saat ->12:30"
                    // becomes "12:30".
                    timeView.setText(message.getTime().replace("Saat ->", ""));

                    // On the own side, text that contains "images/message/" or ".jpg" is taken as
                    // an image path under the quiz_app folder and is loaded into the right
                    // picture. In that case the message text view gets no text.
                    if (message.getText().contains("images/message/") || message.getText().contains(".jpg")) {
                        // The base is the host string cut to 17 of its 18 characters, which drops
                        // the trailing slash, plus the API path with the script name removed. The
                        // message text follows after a slash.
                        Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + message.getText()).into(rightImageView);
                        Log.d("image_path", "http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + message.getText());
                    } else {
                        // An image value of "false" means no attachment. Any other value is a file
                        // name under images/questions/ that is loaded alongside the message text.
                        // A null image throws here and is caught by the inner catch.
                        if (!message.getImage().equals("false")) {
                            Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/images/questions/" + message.getImage()).into(rightImageView);
                            Log.d("image_path", "http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/images/questions/" + message.getImage());
                            rightMessageView.setText(message.getText());
                        } else {
                            rightMessageView.setText(message.getText());
                        }
                    }

                    // If the stored avatar name contains none of .png, .PNG, .jpg or .JPG, the
                    // default student icon is shown. Otherwise the stored name is loaded from the
                    // quiz_app folder.
                    if (!PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).contains(".png") && !PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).contains(".PNG") && !PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).contains(".jpg") && !PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).contains(".JPG")) {
                        Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/images/message/student_icon.png").into(rightAvatarView);

                    } else {
                        Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY)).into(rightAvatarView);
                    }


                    // A non-numeric role throws NumberFormatException, which the inner catch
                    // handles. Integer.valueOf returns cached objects for values from -128 to 127,
                    // so == matches adminRoleId for a role of "2".
                    if (Integer.valueOf(message.getRole().toString()) == adminRoleId) {
                        // Admins get an "( Admin )" suffix, a red name and time, and black text on
                        // a yellow background.
                        rightNameView.setText(message.getUser() + "  ( Admin )");
                        rightNameView.setVisibility(View.VISIBLE);
                        rightNameView.setTextColor(Color.RED);
                        rightMessageView.setTextColor(Color.BLACK);
                        rightMessageView.setBackgroundColor(Color.YELLOW);
                        this.timeView.setTextColor(Color.RED);

                    } else {
                        // Regular senders get black text and a black time. The name keeps its
                        // color from the layout, and the background is left unchanged.
                        rightNameView.setText(message.getUser());
                        rightNameView.setVisibility(View.VISIBLE);
                        rightMessageView.setTextColor(Color.BLACK);
                        this.timeView.setTextColor(Color.BLACK);
                    }
                } else {
                    // Mirror of the own branch: the left views are shown and the right views are
                    // removed from the layout.
                    leftAvatarView.setVisibility(View.VISIBLE);
                    rightAvatarView.setVisibility(View.GONE);
                    leftMessageView.setVisibility(View.VISIBLE);
                    rightMessageView.setVisibility(View.GONE);
                    leftNameView.setVisibility(View.VISIBLE);
                    rightNameView.setVisibility(View.GONE);
                    timeView.setText(message.getTime().replace("Saat ->", ""));
                    Log.d("yorum", message.getText());
                    // On this side only an "images/message/" path counts as a picture. Text that
                    // merely contains ".jpg" is shown as text.
                    if (message.getText().contains("images/message/")) {
                        Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + message.getText()).into(leftImageView);
                        Log.d("image_path", "http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + message.getText());
                    } else {
                        // Same attachment rule as the own side: "false" means no attachment, and
                        // anything else is a file under images/questions/.
                        if (!message.getImage().equals("false")) {
                            Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/images/questions/" + message.getImage()).into(leftImageView);
                            Log.d("image_path", "http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/images/questions/" + message.getImage());
                            leftMessageView.setText(message.getText());
                        } else {
                            leftMessageView.setText(message.getText());
                        }
                    }

                    if (!PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).equals(".png") && !PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).equals(".PNG") && !PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).equals(".jpg") && !PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY).equals(".JPG")) {
                        Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/images/message/student_icon.png").into(leftAvatarView);

                    } else {
                        Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(context, AppConstants.USER_IMAGE_KEY)).into(leftAvatarView);
                    }

                    // Admins on this side get a red name, text and time, while others get black.
                    // The background is never changed on this side.
                    if (Integer.valueOf(message.getRole().toString()) == adminRoleId) {
                        leftNameView.setText(message.getUser() + "  ( Admin )");
                        leftNameView.setTextColor(Color.RED);
                        leftMessageView.setTextColor(Color.RED);
                        this.timeView.setTextColor(Color.RED);
                    } else {
                        leftNameView.setText(message.getUser());
                        leftNameView.setTextColor(Color.BLACK);
                        leftMessageView.setTextColor(Color.BLACK);
                        this.timeView.setTextColor(Color.BLACK);
                    }

                }
            } catch (Exception e) {
                showToast("e1  " + e.toString());
            }
        } catch (Exception e) {
            showToast(e.toString());
        }
        // The row is returned even after an error, in which case it may be only partly filled.
        return listView;
    }
}
