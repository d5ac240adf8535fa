/*
 * Drives the app's secondary screens through Robolectric and checks what they show against the
 * news server's own answers. The helpers open a screen from the launcher's toolbar, read every row
 * of a RecyclerView by binding each one through its adapter, lay a list out to reach a real row,
 * and fetch a category's titles over HTTP, so the expected lists follow the server's data.
 * serverGoneAfter hooks the app's Volley queue so that a screen's first answer arrives before the
 * server is stopped for the rest of its start. The failing-request tests then page on, alternating
 * offline and online loads. Sign-in state lives in static ConstantValues fields that a test sets
 * directly.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;

import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.AboutActivity;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.ExclusiveActivity;
import com.dratavel.ui.activity.LiveActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.activity.MoreActivity;
import com.dratavel.viewModel.FavouriteViewModel;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens the launcher's toolbar, its more sheet and the Programs tab open: exclusive and
 * breaking news, More, About and Live, on the news server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /** Starts what the launcher's toolbar item opens. */
    private static <T extends Activity> T openFromToolbar(int itemId, Class<T> screen) {
        // Robolectric records the intent a click starts but does not run the activity, so the
        // screen is built from the recorded intent, and setup() takes it through create to resume.
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(itemId);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The text of view textId in every row of the list, each row bound as the list would. */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a new holder of its own view type, so rows are read even when they are
            // off screen and never laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(textId);
            // Rows with no such view, or with it hidden, add nothing, so the result holds one
            // entry per titled row; that is how the extra rows counted in
            // exclusiveWhenRequestsFail stay out of the titles.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row shown at a position, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out at a fixed 1080 by 1920 so it creates and binds holders
        // for the rows that fit; without a layout findViewHolderForAdapterPosition returns null
        // and the next call throws, and the same happens for a position past the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of a category's five posts from offset on, newest first, as the server lists them. */
    private static List<String> titles(String category, int offset) throws Exception {
        // Asks the server for five posts from the offset, newest first, so offsets 0, 5 and 10
        // give the first three pages a screen should show.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.news-portal.example/wp-json/wp/v2/posts?categories="
                + category + "&order=desc&page=1&per_page=5&offset=" + offset).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JSONArray posts = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                // A post's title is an object whose rendered field holds the text the rows show.
                titles.add(posts.getJSONObject(i).getJSONObject("title").getString("rendered"));
            }
            return titles;
        }
    }

    /**
     * Creates the screen and lets the news server answer its request whose url holds urlPart, then
     * stops the server before the screen takes that answer and asks for more, runs the screen on
     * until its requests have failed, and starts the server again.
     */
    private static <T extends Activity> T serverGoneAfter(String urlPart, Class<T> screen, Intent intent) throws Exception {
        // CustomVolleyRequestQueue hands out one queue for the application, so a listener added
        // here sees the screen's own requests.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        CountDownLatch answered = new CountDownLatch(1);
        RequestQueue.RequestEventListener watch = (request, event) -> {
            // Network dispatch finishing means the answer has left the network, but its delivery
            // is posted to the main looper, which create() alone does not idle; the latch marks
            // the point after which the server can stop without losing that answer.
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().contains(urlPart)) {
                answered.countDown();
            }
        };
        queue.addRequestEventListener(watch);
        try {
            // create alone runs nothing from the main looper, where the answer waits
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
            // Fails the test if no request whose url holds urlPart has finished within fifteen
            // seconds.
            assertTrue("the answer to " + urlPart, answered.await(15, TimeUnit.SECONDS));
            // The rest of the lifecycle runs under whileServerDown, so the answer that was held
            // back binds, while every request it sets off, such as images or the next page, fails.
            return whileServerDown(() -> controller.start().postCreate(null).resume().visible().get());
        } finally {
            // Removed in finally so the listener does not outlive this call on the shared queue.
            queue.removeRequestEventListener(watch);
        }
    }

    @Test
    public void exclusiveListsCategory11AndTakesAReaction() {
        ExclusiveActivity exclusive = openFromToolbar(R.id.action_exclusive, ExclusiveActivity.class);
        RecyclerView list = exclusive.findViewById(R.id.exclusive_lst);
        List<String> expected = Arrays.asList("Articles: Film festival announces its line-up",
                "Articles: Young chess player takes the title", "Articles: Court orders repair of old roads",
                "Articles: Railway station gets a new look", "Articles: Panel discusses the water crisis");
        waitFor("category 11's first page", () -> texts(list, R.id.homeTitle).equals(expected));

        // signed in, as the sign-in leaves it
        ConstantValues.userEmail = "desk@news.test";
        ConstantValues.userName = "News Desk";
        // The like button opens a dialog of reactions; picking the second one must turn row 0's
        // like button into the heart drawable.
        row(list, 0).findViewById(R.id.like_btn).performClick();
        AlertDialog reactions = ShadowAlertDialog.getLatestAlertDialog();
        reactions.findViewById(R.id.imgButtonTwo).performClick();
        ImageView reaction = row(list, 0).findViewById(R.id.like_btn);
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // object that shares the resource's state.
        assertEquals(exclusive.getDrawable(R.drawable.ic_heart).getConstantState(),
                reaction.getDrawable().getConstantState());
    }

    @Test
    public void exclusiveWhenRequestsFail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExclusiveActivity.class)
                .putExtra("screenType", "பிரத்தியேக செய்திகள்");
        // Every request fails from the start, so the progress view must be gone while the empty
        // list stays visible for a pull.
        ExclusiveActivity exclusive = whileServerDown(() -> Robolectric.buildActivity(ExclusiveActivity.class, intent).setup().get());
        assertEquals("the progress view", View.GONE, exclusive.findViewById(R.id.prgLout).getVisibility());
        SwipeRefreshLayout swipe = exclusive.findViewById(R.id.swipeRefreshLayout);
        assertEquals("the empty list", View.VISIBLE, swipe.getVisibility());

        // a pull on the empty list
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout keeps its listener in a private field, read by reflection so the test
        // can fire the refresh a pull would.
        pulled.setAccessible(true);
        // The spinner is set turning first, as a real pull leaves it before calling the listener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
        // Moves the main looper's clock on 2.1 seconds so delayed work the refresh posts within
        // that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        RecyclerView list = exclusive.findViewById(R.id.exclusive_lst);
        // The expected page comes from the server itself rather than from fixed text.
        List<String> shown = new ArrayList<>(titles("11", 0));
        waitFor("the first page", () -> texts(list, R.id.homeTitle).equals(shown));

        // One load-more attempt with the server down and one with it up; the failed attempt must
        // leave the list able to load the same next page.
        loadMoreOffline(list);
        loadMore(list);
        // shown now holds ten titles, so the adapter must hold 10 + 10 / 5 = 12 items: ten posts
        // and two ads.
        shown.addAll(titles("11", 5));
        // every post, and an ad after each five
        waitFor("the next page once online", () -> list.getAdapter().getItemCount() == shown.size() + shown.size() / 5
                && texts(list, R.id.homeTitle).equals(shown));

        // This time the whole loadMore call runs with the server stopped; after the online retry
        // the list holds 15 posts and 15 + 3 = 18 items.
        whileServerDown(() -> loadMore(list));
        loadMore(list);
        shown.addAll(titles("11", 10));
        waitFor("the page after once the server is back", () -> list.getAdapter().getItemCount() == shown.size() + shown.size() / 5
                && texts(list, R.id.homeTitle).equals(shown));

        // a pull, then the list's end while the spinner turns: once the refresh is in, the first
        // page alone, even past the time the loading row had left; the next scroll brings five more
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
        // The scroll lands one second into the refresh, so a load-more is asked for while the
        // refresh is in flight; with the next 1.1 seconds the clock reaches the same 2.1 seconds
        // as after the first pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The answer to the scroll-time request must not be added to the refreshed list, which
        // holds exactly the first five titles.
        assertEquals("the refreshed first page alone", titles("11", 0), texts(list, R.id.homeTitle));
        // A new scroll then appends offset 5 to the refreshed page, giving ten titles.
        loadMore(list);
        List<String> refreshed = new ArrayList<>(titles("11", 0));
        refreshed.addAll(titles("11", 5));
        waitFor("its next five", () -> texts(list, R.id.homeTitle).equals(refreshed));
    }

    @Test
    public void programsMoreListsThatProgramme() {
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        // The Programs tab is pager page 4; its rows exist only once that page has loaded, so the
        // wait checks for the view before clicking it.
        waitFor("the programme rows", () -> main.findViewById(R.id.moreProgramLst) != null);
        main.findViewById(R.id.moreProgramLst).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The first programme row opens category 76, passed as channelId.
        assertEquals("76", started.getStringExtra("channelId"));
        // saved on a tab before
        FavouriteDao saved = new FavouriteDao();
        // A favourite with id 1195, the post in category 76's first row, is stored before
        // MoreActivity is built.
        saved.setId("1195");
        ViewModelProviders.of(main).get(FavouriteViewModel.class).insert(saved);

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        RecyclerView list = more.findViewById(R.id.moreLst);
        waitFor("category 76's first page", () -> texts(list, R.id.homeTitle).equals(Arrays.asList(
                "Debate Hour: Bird count finds more migrant species", "Debate Hour: Handloom weavers get new orders",
                "Debate Hour: Police launch a helpline for seniors", "Debate Hour: Public park gets new playground",
                "Debate Hour: Ferry service resumes to the island")));
        // That saved first row shows the red drawable on its heartLikeImg view.
        assertEquals(more.getDrawable(R.drawable.ic_download_red).getConstantState(),
                ((ImageView) row(list, 0).findViewById(R.id.heartLikeImg)).getDrawable().getConstantState());
    }

    @Test
    public void moreWhenRequestsFail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra("channelId", "76").putExtra("title", "Debate Hour");
        // With the server down from creation, the progress layout is hidden and the screen toasts
        // its error text.
        MoreActivity failed = whileServerDown(() -> Robolectric.buildActivity(MoreActivity.class, intent).setup().get());
        assertEquals("the progress layout", View.GONE, failed.findViewById(R.id.prgLout).getVisibility());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // the posts come, their images do not
        MoreActivity more = serverGoneAfter("categories=76", MoreActivity.class, intent);
        // serverGoneAfter ran the screen until its requests failed, so the five titles are already
        // bound and are checked without a wait.
        RecyclerView list = more.findViewById(R.id.moreLst);
        List<String> shown = new ArrayList<>(titles("76", 0));
        assertEquals("the rows", View.VISIBLE, list.getVisibility());
        assertEquals(shown, texts(list, R.id.homeTitle));

        // The same paging as on the exclusive screen, checking titles only.
        loadMoreOffline(list);
        loadMore(list);
        shown.addAll(titles("76", 5));
        waitFor("the next page once online", () -> texts(list, R.id.homeTitle).equals(shown));

        whileServerDown(() -> loadMore(list));
        loadMore(list);
        shown.addAll(titles("76", 10));
        waitFor("the page after once the server is back", () -> texts(list, R.id.homeTitle).equals(shown));
    }

    @Test
    public void aboutWhenRequestsFail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        // Even with the page request failing, the links layout must stay visible.
        AboutActivity failed = whileServerDown(() -> Robolectric.buildActivity(AboutActivity.class, intent).setup().get());
        assertEquals("the progress layout", View.GONE, failed.findViewById(R.id.prgLout).getVisibility());
        assertEquals("the links", View.VISIBLE, failed.findViewById(R.id.aboutLout).getVisibility());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // the text comes, its logo does not
        AboutActivity about = serverGoneAfter("wp/v2/pages", AboutActivity.class, intent);
        // The pages request answered before the server stopped, so the text is bound while the
        // logo's request fails.
        assertEquals("the text", View.VISIBLE, about.findViewById(R.id.aboutLout).getVisibility());
        assertTrue(((TextView) about.findViewById(R.id.content)).getText().toString().startsWith("We are a Tamil news channel"));
    }

    @Test
    public void aSecondMoreScreenLeavesTheFirstOneItsTaps() {
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        waitFor("the programme rows", () -> main.findViewById(R.id.moreProgramLst) != null);
        main.findViewById(R.id.moreProgramLst).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        RecyclerView list = more.findViewById(R.id.moreLst);
        // Five rows, the first page of category 76.
        waitFor("category 76's first page", () -> texts(list, R.id.homeTitle).size() == 5);
        // a second one, another programme's, opened on top
        MoreActivity other = Robolectric.buildActivity(MoreActivity.class, new Intent(started).putExtra("channelId", "77")).setup().get();
        waitFor("category 77's first page", () -> texts(other.findViewById(R.id.moreLst), R.id.homeTitle).size() == 5);

        // Tapping the first screen's row after a category 77 screen was built must still start
        // from the first screen, with its own post 1195.
        row(list, 0).performClick();
        assertEquals("1195", shadowOf(more).getNextStartedActivity().getStringExtra("newsid"));
    }

    @Test
    public void aboutShowsThePageAndOpensASocialLink() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_more);
        // The more item shows a dialog, and its About row is found by its text in the dialog's
        // view tree; get(0) throws if no view holds that text.
        waitFor("the more sheet", () -> ShadowDialog.getLatestDialog() != null);
        ArrayList<View> aboutRow = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(aboutRow, main.getString(R.string.more_about), View.FIND_VIEWS_WITH_TEXT);
        aboutRow.get(0).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView content = about.findViewById(R.id.content);
        waitFor("the about text", () -> content.getText().toString().startsWith("We are a Tamil news channel"));

        // The Twitter row starts a VIEW intent for a twitter.com address, not an in-app screen.
        about.findViewById(R.id.twitterLout).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("twitter.com", browser.getData().getHost());
    }

    @Test
    public void liveListsTheVideoCategoriesAndOpensAVideo() {
        LiveActivity live = openFromToolbar(R.id.action_live, LiveActivity.class);
        RecyclerView list = live.findViewById(R.id.live_lst);
        waitFor("both video categories with their videos",
                () -> texts(list, R.id.titleYoutube).equals(Arrays.asList("Interviews", "News Videos")));

        // Each category row holds its own nested RecyclerView, which is bound once row() has laid
        // the outer list out.
        RecyclerView interviews = row(list, 0).findViewById(R.id.subList);
        assertEquals(Arrays.asList("Interviews: Farmers welcome the fresh water release",
                "Interviews: New metro line begins trial runs", "Interviews: Hospital opens a children's ward",
                "Interviews: Traffic rules tightened on the highway", "Interviews: Students win the national science fair"),
                texts(interviews, R.id.titleSub));
        RecyclerView news = row(list, 1).findViewById(R.id.subList);
        assertEquals("News Videos: Public park gets new playground", texts(news, R.id.titleSub).get(0));

        // row() lays out the nested list too, so its first video row can be clicked.
        row(news, 0).performClick();
        Intent detail = shadowOf(live).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries post 1206, its category's name as title, and in detailDateTime
        // a request for category 16 with a before filter.
        assertEquals("1206", detail.getStringExtra("newsid"));
        assertEquals("News Videos", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("detailDateTime").contains("categories=16&before="));
    }
}
