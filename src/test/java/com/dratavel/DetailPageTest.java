package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.fragment.FavoriteFragment;
import com.dratavel.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailPageTest extends AppTest {

    /** The laid-out row of a list at a position, once the server's reply shows it. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The holder stays null until the reply has filled the adapter and the list has laid that
        // row out, so waitFor runs the main looper until then and fails after 15 s.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView listOf(MainActivity main, Class<? extends Fragment> type, int listId) {
        // A copy, so the tab fragments can be added to it.
        List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        // the tabs are pages of the launcher's home part
        fragments.addAll(main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments());
        for (Fragment fragment : fragments) {
            // The first match wins, and isInstance also accepts subclasses of type.
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(listId);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Starts the detail page with the intent the program sent, and waits for its post and next posts. */
    private static DetailPageActivity open(Intent intent, String title) {
        // Building the activity from an intent aimed elsewhere would test the wrong screen, so the
        // target is checked first.
        assertEquals(DetailPageActivity.class.getName(), intent.getComponent().getClassName());
        DetailPageActivity detail = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
        TextView shown = detail.findViewById(R.id.detailTitle);
        RecyclerView next = detail.findViewById(R.id.nextLst);
        waitFor("the post " + title, () -> shown.getText().toString().equals(title));
        // Waiting for the first next-post row lets callers tap it at once.
        row(next, 0);
        return detail;
    }

    /** Home's first row tapped: the intent it starts, and that row's title. */
    private static Intent tapHomeRow(MainActivity main, String[] title) {
        // The title goes back through the one-element array because the return value is the
        // intent.
        RecyclerView.ViewHolder first = row(listOf(main, HomeFragment.class, R.id.dailyNewsLst), 0);
        title[0] = text(first, R.id.homeTitle);
        first.itemView.performClick();
        // Takes the intent that the click started from the shadow's queue of started activities.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void fromATabShowsTheTappedPostThenANextPostInTurn() {
        String[] title = new String[1];
        DetailPageActivity detail = open(tapHomeRow(launch(), title), title[0]);
        assertTrue(((TextView) detail.findViewById(R.id.detailContent)).getText().toString().contains(title[0]));

        RecyclerView.ViewHolder next = row(detail.findViewById(R.id.nextLst), 0);
        String nextTitle = text(next, R.id.titleSub);
        // This tap starts no new activity: the same page loads the next post, so the wait is on
        // its title.
        next.itemView.performClick();
        TextView shown = detail.findViewById(R.id.detailTitle);
        waitFor("the next post", () -> shown.getText().toString().equals(nextTitle));
    }

    @Test
    public void fromTheSavedListShowsTheTappedFavourite() {
        MainActivity main = launch();
        RecyclerView home = listOf(main, HomeFragment.class, R.id.dailyNewsLst);
        String title = text(row(home, 0), R.id.homeTitle);
        row(home, 0).itemView.findViewById(R.id.heartLikeImg).performClick();
        // Row 1 must be laid out before its holder exists.
        home.scrollToPosition(1);
        row(home, 1).itemView.findViewById(R.id.heartLikeImg).performClick();

        main.findViewById(R.id.categories).performClick();
        // Runs the switch to the saved list that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Newest saved first: the first post saved is the second row
        RecyclerView savedList = listOf(main, FavoriteFragment.class, R.id.favoriteItemLst);
        // Waiting for row 0 first means the list has rows before it is scrolled.
        row(savedList, 0);
        savedList.scrollToPosition(1);
        RecyclerView.ViewHolder saved = row(savedList, 1);
        assertEquals(title, text(saved, R.id.homeTitle));
        saved.itemView.performClick();
        open(shadowOf(main).getNextStartedActivity(), title);
    }

    @Test
    public void offlineShowsTheConnectionToast() {
        Intent intent = tapHomeRow(launch(), new String[1]);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the finally block restores this same state rather than a new one.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Registering again makes the app's connection receiver pick up the offline state, as
        // AppTest.network does.
        ConnectionReceiver.register(RuntimeEnvironment.getApplication());
        try {
            // Cleared so that the toast read below can only be the detail page's.
            ShadowToast.reset();
            DetailPageActivity detail = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(detail.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
            // An empty title shows that no post was loaded while offline.
            assertEquals("", ((TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests offline.
            shadowOf(manager).setActiveNetworkInfo(online);
            ConnectionReceiver.register(RuntimeEnvironment.getApplication());
        }
    }
}
