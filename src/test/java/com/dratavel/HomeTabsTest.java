package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.viewModel.FavouriteViewModel;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 15 home tabs, each started from the launcher against the news server's stand-in: first page
 * with counts and the reader's own reaction, a date filter, load more, pull-to-refresh, favourite,
 * share and a tap to the detail page. What each step must show is asked of the server here.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTest {

    private static final String SERVER = "https://www.newschannel.example/wp-json/";

    private MainActivity main;
    private FavouriteViewModel favourites;

    /** A reader who reacted to the newest post of every category (comments in news.json). */
    @Before
    public void signIn() {
        ConstantValues.userEmail = "reader1@readers.test";
        ConstantValues.userName = "Reader One";
    }

    @Test
    public void home() throws Exception {
        View page = checkTab(0, "");
        assertEquals("the refresh's label", "Today", ((TextView) page.findViewById(R.id.txtFilterName)).getText().toString());
        // Home's ticker above the list: the five newest titles.
        RecyclerView ticker = page.findViewById(R.id.rec_scroll_stock);
        assertEquals(titles(posts("", "", 0)), texts(ticker, R.id.txtWatcher).subList(0, 5));
    }

    /** A day picked on Home and the list scrolled at once, before that day's posts come. */
    @Test
    public void homeScrolledAsADayIsPicked() throws Exception {
        View page = openTab(0);
        RecyclerView list = page.findViewById(R.id.dailyNewsLst);
        awaitEquals("the first page", shownAs(posts("", "", 0)), () -> rows(list));
        Calendar day = daysBack(4);
        String before = isoTime(day);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        pickDay(page, day);
        // the reader's swipe
        list.scrollBy(0, 600);
        awaitEquals("the posts before " + before, shownAs(posts("", before, 0)), () -> rows(list));
    }

    /**
     * Home's ticker stops when the reader leaves the launcher: its steps, which double its titles
     * after the fifth, end with Home's view.
     */
    @Test
    public void homeTickerStopsWhenTheLauncherCloses() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = launcher.get().findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0)).getView();
        RecyclerView ticker = page.findViewById(R.id.rec_scroll_stock);
        waitFor("the ticker", () -> ticker.getAdapter() != null);
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("the ticker titles after Home's view is gone", 5, ticker.getAdapter().getItemCount());
    }

    /** The launcher's tabs made anew show Home's page in their new pager. */
    @Test
    public void homeInTheTabsMadeAnew() throws Exception {
        openTab(0);
        View page = remakeTabs(0);
        assertSame(main.findViewById(R.id.viewPager), page.getParent());
        RecyclerView list = page.findViewById(R.id.dailyNewsLst);
        awaitEquals("the first page", shownAs(posts("", "", 0)), () -> rows(list));
    }

    @Test
    public void tamilNadu() throws Exception {
        View page = checkTab(1, "2");
        // The same day of last month is not today, and that day has no posts.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        pickDay(page, lastMonth);
        TextView noResult = page.findViewById(R.id.noResultFound);
        waitFor("the no-result text", () -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(label(lastMonth), ((TextView) page.findViewById(R.id.txtFilterName)).getText().toString());
    }

    @Test
    public void india() throws Exception {
        checkTab(2, "3");
    }

    @Test
    public void world() throws Exception {
        checkTab(3, "202");
    }

    @Test
    public void articles() throws Exception {
        checkTab(5, "11");
    }

    @Test
    public void video() throws Exception {
        // the child categories of Videos (15), which the tab reads first
        checkTab(6, "16,17");
    }

    /** The server down when the tab opens, so its child categories never come: the spinner ends with the no-result text. */
    @Test
    public void videoWhenCategoriesFail() throws Exception {
        View page = whileServerDown(() -> openTab(6));
        assertEquals("the spinner", View.GONE, page.findViewById(R.id.prgLout).getVisibility());
        assertEquals("the no-result text", View.VISIBLE, page.findViewById(R.id.noResultFound).getVisibility());
    }

    @Test
    public void cinema() throws Exception {
        checkTab(7, "39,67");
    }

    @Test
    public void sports() throws Exception {
        checkTab(8, "62");
    }

    @Test
    public void technology() throws Exception {
        checkTab(9, "1459");
    }

    @Test
    public void beauty() throws Exception {
        checkTab(10, "13796");
    }

    @Test
    public void health() throws Exception {
        checkTab(11, "20734");
    }

    @Test
    public void webExclusive() throws Exception {
        checkTab(12, "3759");
    }

    @Test
    public void lifeStyle() throws Exception {
        checkTab(13, "3760");
    }

    @Test
    public void today() throws Exception {
        checkTab(14, "15069");
    }

    @Test
    public void programs() throws Exception {
        View page = openTab(4);
        RecyclerView rows = page.findViewById(R.id.dailyNewsLst);
        JSONArray programmes = new JSONArray(get("wp/v2/categories?parent=75"));
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < programmes.length(); i++) {
            JSONObject programme = programmes.getJSONObject(i);
            expected.add(programme.getString("name") + " " + titles(programmePosts(programme)));
        }
        JSONObject first = programmePosts(programmes.getJSONObject(0)).getJSONObject(0);
        String id = first.getString("id");
        awaitEquals("one row per programme with its posts", expected, () -> programmeRows(rows));
        awaitEquals("the first post's counts", List.of(counts(first)), () -> List.of(rowCounts(bound(programmeList(rows), 0))));
        assertEquals("the reader's own reaction", drawable(R.drawable.ic_like), icon(bound(programmeList(rows), 0), R.id.like_btn));

        // A reaction to the second post shows on its row.
        shown(programmeList(shown(rows, 0)), 1).findViewById(R.id.like_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imgButtonTwo).performClick();
        assertEquals("the new reaction", drawable(R.drawable.ic_heart),
                icon(shown(programmeList(shown(rows, 0)), 1), R.id.like_btn));

        bound(programmeList(rows), 0).findViewById(R.id.favouriteItem).performClick();
        assertEquals(id, favourites.isAlreadyAdded(id));
        bound(programmeList(rows), 0).findViewById(R.id.shareItemClick).performClick();
        checkShared(first);
        shown(programmeList(shown(rows, 0)), 0).performClick();
        checkDetail(id);

        // Un-saved elsewhere (the saved tab), the post shows unsaved once the tab is refreshed.
        favourites.delete(id);
        refresh(page);
        awaitEquals("the reloaded rows", expected, () -> programmeRows(rows));
        assertEquals("unsaved after the refresh", drawable(R.drawable.ic_download),
                icon(bound(programmeList(rows), 0), R.id.favouriteItem));

        // The tab's view made anew lists each programme once.
        RecyclerView rowsAgain = remakeTabs(4).findViewById(R.id.dailyNewsLst);
        settle();
        awaitEquals("the rows of the view made anew", expected, () -> programmeRows(rowsAgain));
    }

    /** Programs with the server down: the no-result text, not the spinner. */
    @Test
    public void programsWhenTheServerIsDown() throws Exception {
        View page = whileServerDown(() -> openTab(4));
        assertEquals("the spinner", View.GONE, page.findViewById(R.id.prgLout).getVisibility());
        assertEquals("the no-result text", View.VISIBLE, page.findViewById(R.id.noResultFound).getVisibility());
    }

    @Test
    public void homeOfTwoLaunchersTakesItsOwnTaps() throws Exception {
        checkOwnTaps(0, "");
    }

    @Test
    public void tamilNaduOfTwoLaunchersTakesItsOwnTaps() throws Exception {
        checkOwnTaps(1, "2");
    }

    @Test
    public void articlesOfTwoLaunchersTakesItsOwnTaps() throws Exception {
        checkOwnTaps(5, "11");
    }

    @Test
    public void homeWhenRequestsFail() throws Exception {
        checkFailures(0, "");
    }

    @Test
    public void tamilNaduWhenRequestsFail() throws Exception {
        checkFailures(1, "2");
    }

    @Test
    public void indiaWhenRequestsFail() throws Exception {
        checkFailures(2, "3");
    }

    @Test
    public void worldWhenRequestsFail() throws Exception {
        checkFailures(3, "202");
    }

    @Test
    public void articlesWhenRequestsFail() throws Exception {
        checkFailures(5, "11");
    }

    @Test
    public void videoWhenRequestsFail() throws Exception {
        checkFailures(6, "16,17");
    }

    @Test
    public void cinemaWhenRequestsFail() throws Exception {
        checkFailures(7, "39,67");
    }

    @Test
    public void sportsWhenRequestsFail() throws Exception {
        checkFailures(8, "62");
    }

    @Test
    public void technologyWhenRequestsFail() throws Exception {
        checkFailures(9, "1459");
    }

    @Test
    public void beautyWhenRequestsFail() throws Exception {
        checkFailures(10, "13796");
    }

    @Test
    public void healthWhenRequestsFail() throws Exception {
        checkFailures(11, "20734");
    }

    @Test
    public void webExclusiveWhenRequestsFail() throws Exception {
        checkFailures(12, "3759");
    }

    @Test
    public void lifeStyleWhenRequestsFail() throws Exception {
        checkFailures(13, "3760");
    }

    @Test
    public void todayWhenRequestsFail() throws Exception {
        checkFailures(14, "15069");
    }

    @Test
    public void homeDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(0, "");
    }

    @Test
    public void tamilNaduDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(1, "2");
    }

    @Test
    public void indiaDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(2, "3");
    }

    @Test
    public void worldDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(3, "202");
    }

    @Test
    public void articlesDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(5, "11");
    }

    @Test
    public void videoDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(6, "16,17");
    }

    @Test
    public void cinemaDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(7, "39,67");
    }

    @Test
    public void sportsDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(8, "62");
    }

    @Test
    public void technologyDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(9, "1459");
    }

    @Test
    public void beautyDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(10, "13796");
    }

    @Test
    public void healthDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(11, "20734");
    }

    @Test
    public void webExclusiveDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(12, "3759");
    }

    @Test
    public void lifeStyleDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(13, "3760");
    }

    @Test
    public void todayDayPickedWhileAPageIsDue() throws Exception {
        checkDayPickedWhileAPageIsDue(14, "15069");
    }

    /**
     * One tab from the launcher: the newest five posts of its categories ("" for all) with their
     * view and reaction counts and the reader's reaction; an earlier day shows older posts and
     * keeps its date for the next page; pull-to-refresh goes back to the newest posts, whose next
     * page adds 5 more (a post saved and reacted to before shows both); then favourite, share and a tap on the
     * first row.
     */
    private View checkTab(int tab, String categories) throws Exception {
        View page = openTab(tab);
        RecyclerView list = page.findViewById(R.id.dailyNewsLst);
        JSONArray newest = posts(categories, "", 0);
        JSONArray newestMore = posts(categories, "", 5);

        List<String> expected = shownAs(newest);
        for (int i = 0; i < newest.length(); i++) {
            expected.set(i, expected.get(i) + " " + counts(newest.getJSONObject(i)));
        }
        awaitEquals("the first page with its counts", expected, () -> rowsWithCounts(list));
        assertEquals("the reader's own reaction", drawable(R.drawable.ic_like), icon(bound(list, 0), R.id.like_btn));

        // An earlier day (each category has 6 or more posts before it): its newest posts, then the
        // next ones before that day.
        Calendar day = daysBack(4);
        String before = isoTime(day);
        pickDay(page, day);
        awaitEquals("the posts before " + before, shownAs(posts(categories, before, 0)), () -> rows(list));
        assertEquals(label(day), ((TextView) page.findViewById(R.id.txtFilterName)).getText().toString());
        loadMore(list);
        awaitEquals("the next posts before " + before,
                shownAs(posts(categories, before, 0), posts(categories, before, 5)), () -> rows(list));

        // Pull-to-refresh: the newest again, and their next page.
        refresh(page);
        awaitEquals("the refreshed first page", shownAs(newest), () -> rows(list));
        String savedBefore = newestMore.getJSONObject(1).getString("id");
        FavouriteDao dao = new FavouriteDao();
        dao.setId(savedBefore);
        favourites.insert(dao);
        post("newsapp/v1/mobile_comments", "{\"email\":\"" + ConstantValues.userEmail + "\",\"comment\":1,\"post_id\":" + savedBefore + "}");
        loadMore(list);
        awaitEquals("5 more posts", shownAs(newest, newestMore), () -> rows(list));
        // the next page's second post, at position 7 after the first five and their ad
        assertEquals("saved before, marked on arrival", drawable(R.drawable.ic_download_red),
                icon(bound(list, 7), R.id.heartLikeImg));
        waitFor("reacted before, shown on arrival", () -> drawable(R.drawable.ic_heart).equals(icon(bound(list, 7), R.id.like_btn)));
        // a tap past the ad reaches that row's own post
        shown(list, 7).findViewById(R.id.shareClick).performClick();
        checkShared(newestMore.getJSONObject(1));

        JSONObject first = newest.getJSONObject(0);
        String id = first.getString("id");
        shown(list, 0).findViewById(R.id.heartLikeImg).performClick();
        assertEquals(id, favourites.isAlreadyAdded(id));
        shown(list, 0).findViewById(R.id.shareClick).performClick();
        checkShared(first);
        shown(list, 0).performClick();
        checkDetail(id);
        return page;
    }

    /**
     * One tab when requests fail: offline, the list's end and a picked day show the connection
     * toast and keep the list; at the list's end with the server down, and offline before, the
     * next scroll once back brings the next five posts; of two days picked in a row only the
     * second one's posts show; a day picked while the server is down ends the spinner with the
     * no-result text (Home, which has none, with a toast).
     */
    private void checkFailures(int tab, String categories) throws Exception {
        View page = openTab(tab);
        RecyclerView list = page.findViewById(R.id.dailyNewsLst);
        JSONArray newest = posts(categories, "", 0);
        awaitEquals("the first page", shownAs(newest), () -> rows(list));

        Calendar first = daysBack(4);
        network(false);
        try {
            ShadowToast.reset();
            loadMore(list);
            assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            pickDay(page, first);
            assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
            assertEquals("the list offline", View.VISIBLE, page.findViewById(R.id.homeLout).getVisibility());
        } finally {
            network(true);
        }
        whileServerDown(() -> loadMore(list));
        loadMore(list);
        awaitEquals("the next page once back", shownAs(newest, posts(categories, "", 5)), () -> rows(list));

        Calendar second = daysBack(5);
        String before = isoTime(second);
        pickDay(page, first);
        pickDay(page, second);
        settle();
        assertEquals("the second day's posts alone", shownAs(posts(categories, before, 0)), rows(list));

        whileServerDown(() -> pickDay(page, first));
        assertEquals("the spinner", View.GONE, page.findViewById(R.id.prgLout).getVisibility());
        View noResult = page.findViewById(R.id.noResultFound);
        if (noResult != null) {
            assertEquals("the no-result text", View.VISIBLE, noResult.getVisibility());
        } else {
            // Home's page has no no-result text; it says so in a toast
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * One tab when a day is picked while a load more is still due: once while the next page is on
     * its way, once while the loading row shows. The list holds that day's posts alone, and the
     * next scroll brings its next five.
     */
    private void checkDayPickedWhileAPageIsDue(int tab, String categories) throws Exception {
        View page = openTab(tab);
        RecyclerView list = page.findViewById(R.id.dailyNewsLst);
        awaitEquals("the first page", shownAs(posts(categories, "", 0)), () -> rows(list));
        Calendar first = daysBack(4);
        Calendar second = daysBack(5);

        scrollToEnd(list);
        // the loading row's time is up: the next page is asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        pickDay(page, first);
        settle();
        assertEquals("the posts before the first day", shownAs(posts(categories, isoTime(first), 0)), rows(list));

        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<String> loading = rows(list);
        assertEquals("the loading row", "loading", loading.get(loading.size() - 1));
        pickDay(page, second);
        settle();
        // past the time the loading row had left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String before = isoTime(second);
        assertEquals("the posts before the second day alone", shownAs(posts(categories, before, 0)), rows(list));
        loadMore(list);
        awaitEquals("their next five", shownAs(posts(categories, before, 0), posts(categories, before, 5)), () -> rows(list));
    }

    /**
     * Two launchers at once, the tab open in each and the second one on an earlier day: a tap on
     * the first one's row opens that row's post.
     */
    private void checkOwnTaps(int tab, String categories) throws Exception {
        View page = openTab(tab);
        MainActivity first = main;
        RecyclerView list = page.findViewById(R.id.dailyNewsLst);
        JSONArray newest = posts(categories, "", 0);
        awaitEquals("the first page", shownAs(newest), () -> rows(list));
        View second = openTab(tab);
        RecyclerView secondList = second.findViewById(R.id.dailyNewsLst);
        awaitEquals("the second launcher's first page", shownAs(newest), () -> rows(secondList));
        Calendar day = daysBack(4);
        String before = isoTime(day);
        pickDay(second, day);
        awaitEquals("the second launcher's posts before " + before, shownAs(posts(categories, before, 0)), () -> rows(secondList));

        main = first;
        shown(list, 0).performClick();
        checkDetail(newest.getJSONObject(0).getString("id"));
    }

    /** The launcher with tab n selected; the page's view. */
    private View openTab(int n) {
        main = launch();
        favourites = ViewModelProviders.of(main).get(FavouriteViewModel.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, n);
        return fragment.getView();
    }

    /**
     * The launcher's tabs part makes its view anew (detached and attached again, as a fragment
     * coming back from the back stack does); tab n's new page view.
     */
    private View remakeTabs(int n) {
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment tabs = fragments.findFragmentByTag("home");
        fragments.beginTransaction().detach(tabs).commitNow();
        fragments.beginTransaction().attach(tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, n)).getView();
    }

    /** Picks a day in the date dialog that the filter label opens. */
    private static void pickDay(View page, Calendar day) {
        page.findViewById(R.id.txtFilterName).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** The day n days back, at the present time of day. */
    private static Calendar daysBack(int n) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -n);
        return day;
    }

    /** The day's time as the tabs send it in before=. */
    private static String isoTime(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(day.getTime());
    }

    private static String label(Calendar day) {
        return day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
    }

    /** The swipe-to-refresh gesture's end: the layout calls its listener, which reloads after 2 s. */
    private static void refresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private void checkShared(JSONObject post) throws Exception {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // the post's own link (the host is the one the tab asked)
        assertEquals(new URL(post.getString("link")).getFile(), new URL(share.getStringExtra(Intent.EXTRA_TEXT)).getFile());
    }

    private void checkDetail(String id) {
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("newsid"));
    }

    private Object drawable(int id) {
        return main.getDrawable(id).getConstantState();
    }

    private static Object icon(View row, int imageId) {
        return ((ImageView) row.findViewById(imageId)).getDrawable().getConstantState();
    }

    // ---------------------------------------------------------------- what the server holds

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(SERVER + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        connection.getInputStream().close();
    }

    /** Five posts of the categories ("" for all), newest first, from offset, optionally before a date. */
    private static JSONArray posts(String categories, String before, int offset) throws Exception {
        return new JSONArray(get("wp/v2/posts?per_page=5&offset=" + offset
                + (categories.isEmpty() ? "" : "&categories=" + categories)
                + (before.isEmpty() ? "" : "&before=" + before)));
    }

    /** A programme's posts as its row lists them. */
    private static JSONArray programmePosts(JSONObject programme) throws Exception {
        return new JSONArray(get("wp/v2/posts?per_page=10&categories=" + programme.getInt("id")));
    }

    /** The post's view and reaction counts as a row shows them. */
    private static String counts(JSONObject post) throws Exception {
        String id = post.getString("id");
        int views = Integer.parseInt(new JSONObject("{\"v\":" + get("newsapp/v1/get-post-view-count/" + id) + "}")
                .getString("v").replace(",", ""));
        int reactions = new JSONObject(get("newsapp/v1/all/mobile_comments/count/" + id)).getInt("count");
        return "views " + compact(views) + ", reactions " + reactions;
    }

    /** A count as the rows show it: 999, 1.2K (the tenth cut, not rounded), 3K. */
    private static String compact(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int tenths = count / 100;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10) + "K";
    }

    private static List<String> titles(JSONArray posts) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            titles.add(posts.getJSONObject(i).getJSONObject("title").getString("rendered"));
        }
        return titles;
    }

    /** The rows a news list shows for these pages of posts: an ad after every five posts (rows 5, 11…). */
    private static List<String> shownAs(JSONArray... pages) throws Exception {
        List<String> rows = new ArrayList<>();
        int posts = 0;
        for (JSONArray page : pages) {
            for (String title : titles(page)) {
                rows.add(title);
                if (++posts % 5 == 0) {
                    rows.add("ad");
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- what the screen shows

    private static void awaitEquals(String what, List<String> expected, Supplier<List<String>> shown) {
        try {
            waitFor(what, () -> expected.equals(shown.get()));
        } catch (AssertionError timedOut) {
            assertEquals(what, expected, shown.get());
            throw timedOut;
        }
    }

    /** The row shown at a position, once the list is laid out there, for taps. */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view textId in every row that has it. */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // a programme row's list has no adapter until its posts arrive
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView text = bound(list, i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Each row of a news list: its title and counts, or "ad". */
    private static List<String> rowsWithCounts(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bound(list, i);
            rows.add(row.findViewById(R.id.adListLout) != null ? "ad"
                    : ((TextView) row.findViewById(R.id.homeTitle)).getText() + " " + rowCounts(row));
        }
        return rows;
    }

    private static String rowCounts(View row) {
        return "views " + ((TextView) row.findViewById(R.id.views_cnt)).getText()
                + ", reactions " + ((TextView) row.findViewById(R.id.like_cnt)).getText();
    }

    private static RecyclerView programmeList(View programmeRow) {
        return programmeRow.findViewById(R.id.programMainLst);
    }

    private static RecyclerView programmeList(RecyclerView rows) {
        return programmeList(bound(rows, 0));
    }

    private static List<String> programmeRows(RecyclerView rows) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = bound(rows, i);
            shown.add(((TextView) row.findViewById(R.id.titleYoutube)).getText() + " "
                    + texts(programmeList(row), R.id.homeTitle));
        }
        return shown;
    }
}
