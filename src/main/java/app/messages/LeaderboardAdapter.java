/*
 * Binds a list of Player entries to RecyclerView rows, each showing a name, a score and a picture
 * loaded with Picasso. onCreateViewHolder inflates a row and caches its three views in a holder,
 * and onBindViewHolder fills them for one position. The adapter keeps the most recently inflated
 * row in rowView. It uses that row's context to read the signed-in user's name and avatar from
 * PrefsHelper, so at least one row must be created before any bind.
 */
package app.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    /**
     * Backing list, kept by reference; the item count and each position come straight from it.
     */
    List<Player> items;
    View rowView = null;

    public LeaderboardAdapter(List<Player> items, AdapterCallback listener) {
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder viewHolder, final int i) {
        // Names longer than 25 characters are cut to their first 25 plus "..", so a 30-character
        // name shows as 27 characters.
        if (items.get(i).getName().length() > 25) {
            viewHolder.usernameView.setText(items.get(i).getName().substring(0, 25) + "..");
        } else {
            viewHolder.usernameView.setText(items.get(i).getName());
        }
        viewHolder.scoreView.setText(items.get(i).getScore());

        // The signed-in user's own row shows the locally stored avatar
        if (items.get(i).getName().equals(PrefsHelper.getString(rowView.getContext(), "user_name"))) {
            // The URL drops the trailing slash of the 18-character host string by keeping its
            // first 17 characters. It then adds the API path with the script name stripped, which
            // leaves the quiz_app folder, and appends the stored image name after a slash.
            Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + PrefsHelper.getString(rowView.getContext(), AppConstants.USER_IMAGE_KEY)).into(viewHolder.badgeView);
        } else {
            // Other players' pictures use the photo name carried by their Player item, under the
            // same folder.
            Picasso.with(MainActivity.context).load("http://sv.example/".substring(0, 17) + "/quiz_app/mesaj_get_set.php".replace("/mesaj_get_set.php", "") + "/" + items.get(i).getPhoto()).into(viewHolder.badgeView);
        }
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lider_board_dizayn, viewGroup, false);
        LeaderboardViewHolder viewHolder = new LeaderboardViewHolder(rowView);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        return viewHolder;
    }

    /**
     * Caches the name, score and badge views of one row so that binding does not search the layout
     * again.
     */
    public static class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameView;
        public TextView scoreView;
        public ImageView badgeView;

        public LeaderboardViewHolder(View view) {
            super(view);
            usernameView = view.findViewById(R.id.username);
            scoreView = view.findViewById(R.id.ball);
            badgeView = view.findViewById(R.id.madalya);
        }
    }
}
