/*
 * Feeds a ListView from a list of Credentials: each row shows the entry's user name as text and
 * loads an image with Picasso from a fixed base URL with the password field appended. The list is
 * held by reference, so getCount and getView reflect its contents at the time of each call.
 */
package app.mobile.core.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.squareup.picasso.Picasso;

import app.messages.Credentials;

import java.util.List;

/**
 * Rows of user name and avatar; Credentials holds the name as user name and the avatar path
 * (relative to the server's app folder) as password.
 */
public class UserListAdapter extends BaseAdapter {

    private static final String IMAGE_BASE_URL = "http://sv.example/quiz_app/";

    Context context;
    private LayoutInflater inflater;
    private List<Credentials> users;

    public UserListAdapter(Context context, List<Credentials> users) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Credentials getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a row only when the list gives no recycled view; a reused row has both its name
        // and its image overwritten below, and Picasso replaces any pending load for the reused
        // ImageView.
        if (view == null) {
            view = inflater.inflate(R.layout.user_list_row, parent, false);
        }
        TextView nameView = view.findViewById(R.id.user_list_name);
        ImageView avatarView = view.findViewById(R.id.user_list_image);
        Credentials user = users.get(position);
        nameView.setText(user.getUsername());
        Picasso.with(context).load(IMAGE_BASE_URL + user.getPassword()).into(avatarView);
        return view;
    }
}
