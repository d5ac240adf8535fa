/*
 * Opens the search screen from the launcher's search button, submits words through the field's
 * search action and checks the rows built from the server's answer. openSearch builds the screen
 * from the intent the main screen records, search sets the text and fires IME_ACTION_SEARCH as the
 * keyboard's search key would, and shownTitles reads only rows attached to the laid-out list. The
 * tests cover two matches in newest-first order, six matches with an ad row after the fifth, taps
 * that still work after a second search screen is built, and a word with no match emptying the
 * list.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 19: the bottom item "search" opens the search screen, which lists the news server's posts
 * holding the typed word (stubs/server/news.json: "harbour" is in posts 1210 and 1143 only).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    private SearchActivity openSearch() {
        MainActivity main = launch();
        // The search button starts SearchActivity through an intent that Robolectric only records,
        // so the screen is built from it and set up here.
        main.findViewById(R.id.search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    private static void search(SearchActivity activity, String words) {
        EditText field = activity.findViewById(R.id.searchEdtTxt);
        field.setText(words);
        // Runs the field's editor action listener with the search action, as pressing search on
        // the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads attached children only, so the list must be laid out first; rows off screen are
        // not counted, and a child without a homeTitle view throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.homeTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsThePostsHoldingTheWordAndATapOpensThatPost() {
        SearchActivity activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.searchLst);

        search(activity, "harbour");
        // laid out, so a tap finds its row
        waitFor("two rows", () -> list.getChildCount() == 2 && !list.isLayoutRequested());

        // newest first
        assertEquals(List.of("World: New harbour bridge opens to traffic",
                "Sports: Sailing race starts at the old harbour"), shownTitles(list));
        // The adapter count matching the two children shows that no row lies off screen.
        assertEquals(2, list.getAdapter().getItemCount());

        // Child 1 is the older match, post 1143.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1143", detail.getStringExtra("newsid"));
    }

    @Test
    public void aWordInSixPostsListsAllSixWithAnAdAfterTheFifth() {
        SearchActivity activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.searchLst);
        search(activity, "bridge");
        waitFor("the six posts", () -> rows(list).equals(List.of("World: New harbour bridge opens to traffic",
                "Lifestyle: New bridge shortens the commute", "Film Reviews: New bridge shortens the commute",
                "World: New bridge shortens the commute", "Web Exclusive: New bridge shortens the commute", "ad",
                "Cinema: New bridge shortens the commute")));
    }

    @Test
    public void aSecondSearchScreenLeavesTheFirstOneItsTaps() {
        SearchActivity activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.searchLst);
        search(activity, "harbour");
        waitFor("two rows", () -> list.getChildCount() == 2 && !list.isLayoutRequested());
        // a second one opened on top
        Robolectric.buildActivity(SearchActivity.class, activity.getIntent()).setup();

        // The tap on the first screen's row must still start from that screen, with its own post.
        list.getChildAt(1).performClick();
        assertEquals("1143", shadowOf(activity).getNextStartedActivity().getStringExtra("newsid"));
    }

    @Test
    public void aWordNoPostHoldsShowsAnEmptyList() {
        SearchActivity activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.searchLst);
        search(activity, "harbour");
        // A first search fills the list, so the empty answer has to clear two existing rows.
        waitFor("two rows", () -> list.getChildCount() == 2);

        // A copy-on-write list, since the listener may be called on a thread other than the one
        // waitFor polls from.
        List<String> finished = new CopyOnWriteArrayList<>();
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(activity).getRequestQueue();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.add(request.getUrl());
            }
        };
        queue.addRequestEventListener(listener);
        search(activity, "xylophone");
        // Waits for the request itself to finish, since an empty list looks the same before the
        // answer arrives as after it.
        waitFor("the server's answer", () -> finished.stream().anyMatch(url -> url.contains("search=xylophone")));
        queue.removeRequestEventListener(listener);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }
}
