package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.user_list;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.messages.Credentials;
import app.network.MessageApi;
import app.network.RetrofitFactory;

public class UserListTest extends AppTestBase {

    private static ListView open() throws Exception {
        user_list screen = start(user_list.class);
        waitFor(() -> screen.findViewById(R.id.yorumlar_liste) != null
                && ((ListView) screen.findViewById(R.id.yorumlar_liste)).getAdapter() != null);
        return screen.findViewById(R.id.yorumlar_liste);
    }

    /** Scrolls to the top row and stops there, as the user does to see older users, and waits for any page load. */
    private static void scrollToTop(ListView list) throws Exception {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Dialog loading = ShadowDialog.getLatestDialog();
        if (loading != before) waitFor(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The name the list shows at this position. */
    private static String shown(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.user_list_name)).getText().toString();
    }

    private static String name(ListView list, int position) {
        return ((Credentials) list.getAdapter().getItem(position)).getUsername();
    }

    /** Job: the newest ten users load first, oldest at the top, and scrolling to the top loads the next ten above them. */
    @Test
    public void usersLoadPageByPage() throws Exception {
        String[] names = new String[11];
        for (int i = 0; i < names.length; i++) logIn(names[i] = uniqueName("ul" + i + "_"));

        ListView list = open();
        for (int i = 0; i < 10; i++) assertEquals(names[i + 1], name(list, i));
        int before = list.getAdapter().getCount();

        scrollToTop(list);
        int added = list.getAdapter().getCount() - before;
        int users = RetrofitFactory.createRetrofit().create(MessageApi.class).fetchMessages("get_lider_board").execute().body()
                .getAsJsonArray("Android").size();
        assertEquals(Math.min(10, users - 10), added);
        assertEquals(names[0], shown(list, added - 1));
        assertEquals(names[10], shown(list, added + 9));
        // a second opening starts again from the newest ten
        assertEquals(10, open().getAdapter().getCount());
    }

    /** Paging stops at the end row past the oldest user, which is not listed; a further scroll only tells the user. */
    @Test
    public void pagingStopsAfterOldestUser() throws Exception {
        logIn(uniqueName("ue"));
        ListView list = open();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) scrollToTop(list);
        assertEquals(list.getContext().getString(R.string.msajsonu), ShadowToast.getTextOfLatestToast());
        String oldest = RetrofitFactory.createRetrofit().create(MessageApi.class).fetchMessage("profilcek", "1").execute().body()
                .getAsJsonArray("Android").get(0).getAsJsonObject().get("user_name").getAsString();
        assertEquals(oldest, shown(list, 0));
    }

    /** A next page and a first page answered with an error status close their dialog and leave the list as it was. */
    @Test
    public void errorRepliesCloseTheDialog() throws Exception {
        logIn(uniqueName("uh"));
        ListView list = open();
        int count = list.getAdapter().getCount();
        failStatus(500);
        scrollToTop(list);
        assertEquals(count, list.getAdapter().getCount());
        start(user_list.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
