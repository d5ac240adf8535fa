/*
 * Robolectric tests for the launcher screen, MainActivity, built on the inherited helpers launch,
 * bound and waitFor from AppTest. Each test starts through launchWithHome, which finds Home's list
 * with homeList and waits until titles reads back exactly HOME_FIRST_PAGE. The first test checks
 * the tab strip against the pager's titles and clicks through the tour with tourStep and
 * firstText. It then scrolls Home to load a second page and launches again, this time expecting no
 * tour. The second test checks that the search box, bottom items, toolbar actions and the more
 * sheet each start their activity or swap the fragments tagged "home" and "other"; idle drains the
 * main looper before fragment state is read.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dratavel.ui.activity.AboutActivity;
import com.dratavel.ui.activity.ExclusiveActivity;
import com.dratavel.ui.activity.LiveActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.activity.PollListActivity;
import com.dratavel.ui.activity.PostListActivity;
import com.dratavel.ui.activity.SearchActivity;
import com.dratavel.ui.fragment.BottomSheetFragment;
import com.dratavel.ui.fragment.FavoriteFragment;
import com.dratavel.ui.fragment.HomeFragment;
import com.dratavel.ui.fragment.PollFragment;
import com.dratavel.ui.fragment.ProfileFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, the start: the launcher's tabs, Home's first page and the guided tour, and what its search
 * box, bottom items, toolbar actions and more sheet open.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {

    /** Home's first page: its five posts, then the ad row after them. */
    private static final List<String> HOME_FIRST_PAGE = Arrays.asList(
            "Tamil Nadu: City council approves new bus routes", "India: Power cuts expected in the evening",
            "World: New harbour bridge opens to traffic", "Articles: Film festival announces its line-up",
            "Breaking News: Tea growers expect a good harvest", "ad");

    /**
     * Finds the fragment tagged "home" and scans its child fragments for the HomeFragment page,
     * returning that page's dailyNewsLst list.
     */
    private static RecyclerView homeList(MainActivity main) {
        // the tabs are pages of the launcher's home part
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                // requireView throws IllegalStateException when the page has no view yet.
                return fragment.requireView().findViewById(R.id.dailyNewsLst);
            }
        }
        // Reached when no child fragment is a HomeFragment, so the test fails with a named cause.
        throw new AssertionError("no Home tab");
    }

    /** Each row's title, or "ad". */
    private static List<String> titles(RecyclerView list) {
        // Titles follow adapter positions, so comparing with HOME_FIRST_PAGE checks order as well
        // as content.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bound(list, i);
            // A row holding an adListLout view counts as "ad" and its homeTitle is never read.
            titles.add(row.findViewById(R.id.adListLout) != null ? "ad"
                    : ((TextView) row.findViewById(R.id.homeTitle)).getText().toString());
        }
        return titles;
    }

    /** Launches the launcher and waits for Home's first page from the server. */
    private static MainActivity launchWithHome() {
        MainActivity main = launch();
        RecyclerView home = homeList(main);
        // The && short-circuits, so titles is built only once there are exactly six rows: five
        // posts plus one ad row.
        waitFor("Home's first page", () -> home.getAdapter().getItemCount() == 6 && titles(home).equals(HOME_FIRST_PAGE));
        return main;
    }

    /** The tour step shown over the activity, or null. */
    private static FancyShowCaseView tourStep(Activity activity) {
        // Only direct children of the decor view are checked, and the first FancyShowCaseView
        // found is returned.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) {
                return (FancyShowCaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search returning the first TextView's text. An empty TextView still
     * returns "" and ends the search; null means no TextView at all.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so posted work and fragment
        // transactions finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTabsHomeAndTheTourOnlyOnTheFirstRun() {
        MainActivity main = launchWithHome();

        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).getChildAt(0);
        // The strip's first child holds one view per tab, and each tab's label must equal the
        // pager title at the same index.
        assertEquals(15, tabs.getChildCount());
        for (int i = 0; i < 15; i++) {
            assertEquals(pager.getAdapter().getPageTitle(i), ((TextView) tabs.getChildAt(i)).getText());
        }
        assertEquals("முகப்பு", ((TextView) tabs.getChildAt(0)).getText().toString());

        List<String> steps = new ArrayList<>();
        // Each pass clicks the current step, then looks for the next one; the loop ends when no
        // step is left over the activity, giving eight labels in order.
        for (FancyShowCaseView step = tourStep(main); step != null; step = tourStep(main)) {
            steps.add(firstText(step));
            step.performClick();
        }
        assertEquals(Arrays.asList("Home", "Search", "Save", "Polling", "Profile", "Live tv", "Breaking news",
                "Exclusive news"), steps);

        // Scrolled to its end, Home loads its next page; its sixth row is the ad placeholder
        RecyclerView home = homeList(main);
        // Measuring and laying out at 1080 by 600 gives the list a real viewport; a scroll of 5000
        // pixels then runs past its end.
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 600);
        home.scrollBy(0, 5000);
        // Advances the main looper clock by 1600 ms so that delayed tasks posted by the scroll can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor("the next page", () -> home.getAdapter().getItemCount() >= 10);
        // Index 5 is the sixth row, the first one after the five posts.
        assertTrue(bound(home, 5).findViewById(R.id.adListLout) instanceof AdView);

        // A second launch in the same test expects no tour step over the new activity.
        assertNull(tourStep(launchWithHome()));
    }

    @Test
    public void searchBottomItemsToolbarActionsAndMoreOpenTheirScreens() {
        MainActivity main = launchWithHome();
        main.findViewById(R.id.prtEdtTxt).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started after it.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        FragmentManager fragments = main.getSupportFragmentManager();
        // items[i] is paired with screens[i]. Each selection must put that fragment under the tag
        // "other" while "home" stays hidden.
        int[] items = {R.id.categories, R.id.poll, R.id.wishlist};
        Class<?>[] screens = {FavoriteFragment.class, PollFragment.class, ProfileFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            idle();
            assertTrue(screens[i].isInstance(fragments.findFragmentByTag("other")));
            assertTrue(fragments.findFragmentByTag("home").isHidden());
        }
        navigation.setSelectedItemId(R.id.home);
        idle();
        // Returning to Home removes "other" entirely and shows "home" again.
        assertNull(fragments.findFragmentByTag("other"));
        assertFalse(fragments.findFragmentByTag("home").isHidden());
        // The search item starts an activity instead of swapping fragments, so no idle is needed
        // before the check.
        navigation.setSelectedItemId(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_live);
        assertEquals(LiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // ExclusiveActivity shows category 11 for exactly this title, category 14926 for any other
        shadowOf(main).clickMenuItem(R.id.action_exclusive);
        Intent exclusive = shadowOf(main).getNextStartedActivity();
        assertEquals(ExclusiveActivity.class.getName(), exclusive.getComponent().getClassName());
        assertEquals("பிரத்தியேக செய்திகள்", exclusive.getStringExtra("screenType"));
        shadowOf(main).clickMenuItem(R.id.action_break);
        Intent breaking = shadowOf(main).getNextStartedActivity();
        assertEquals(ExclusiveActivity.class.getName(), breaking.getComponent().getClassName());
        // The breaking item passes a different, non-null title, which gives it the other category.
        assertNotNull(breaking.getStringExtra("screenType"));
        assertNotEquals("பிரத்தியேக செய்திகள்", breaking.getStringExtra("screenType"));

        shadowOf(main).clickMenuItem(R.id.action_more);
        // Lets the sheet's show transaction commit so findFragmentByTag("more") can return it.
        idle();
        BottomSheetFragment sheet = (BottomSheetFragment) fragments.findFragmentByTag("more");
        // The sheet's rows live in its dialog's own window, not the activity's, so the search
        // starts from that decor view.
        View rows = sheet.getDialog().getWindow().getDecorView();
        int[] texts = {R.string.more_about, R.string.more_polls, R.string.more_my_posts};
        Class<?>[] opened = {AboutActivity.class, PollListActivity.class, PostListActivity.class};
        for (int i = 0; i < texts.length; i++) {
            ArrayList<View> row = new ArrayList<>();
            // With FIND_VIEWS_WITH_TEXT, views whose text contains the string match regardless of
            // case, and the first match is clicked.
            rows.findViewsWithText(row, main.getString(texts[i]), View.FIND_VIEWS_WITH_TEXT);
            row.get(0).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
