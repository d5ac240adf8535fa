/*
 * Exercises MainActivity's bottom tabs for saved posts, the poll and the profile, plus the poll
 * list and poll detail screens, through Robolectric against the news server's REST routes. Saved
 * posts are put in through FavouriteViewModel, as a favourite tap would, and read back with texts,
 * which binds every adapter position itself so rows off screen count too. row lays a list out at a
 * fixed size before returning a holder's view. remake detaches and reattaches the tab's fragment
 * to check that a rebuilt view shows no duplicates. Votes are checked on the server with get and
 * votes, once before the click and once after.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.activity.PollDetailActivity;
import com.dratavel.ui.activity.PollListActivity;
import com.dratavel.viewModel.FavouriteViewModel;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's saved, poll and profile items and the polls from its more sheet, on the news
 * server's stand-in and the sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPollProfileTest extends AppTest {

    /**
     * Prefix for the direct checks on the app's routes, such as a poll's answers or a post's view
     * count.
     */
    private static final String API = "https://www.newschannel.example/wp-json/newsapp/v1/";

    private static MainActivity open(int bottomItemId) {
        MainActivity main = launch();
        tap(main, bottomItemId);
        return main;
    }

    /**
     * Idling after the click lets the fragment switch and any posted work finish before the caller
     * reads views.
     */
    private static void tap(MainActivity main, int bottomItemId) {
        main.findViewById(bottomItemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts go through the activity's FavouriteViewModel in the order given, each marked liked
     * with likeId 1.
     */
    private static void save(MainActivity main, String... ids) {
        FavouriteViewModel favourites = ViewModelProviders.of(main).get(FavouriteViewModel.class);
        for (String id : ids) {
            // as a tab's favourite tap stores it
            FavouriteDao favourite = new FavouriteDao();
            favourite.setId(id);
            favourite.setLikeId("1");
            favourites.insert(favourite);
        }
    }

    /** The view of the screen the bottom item shows. */
    private static View shown(MainActivity main) {
        // Bottom-item screens are added under the fragment tag other; requireView throws if that
        // screen has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag("other").requireView();
    }

    /** That screen makes its view anew (detached and attached again, as from the back stack). */
    private static View remake(MainActivity main) {
        // Each commitNow runs at once, so the view is destroyed and rebuilt before the idle lets
        // its reload finish.
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment screen = fragments.findFragmentByTag("other");
        fragments.beginTransaction().detach(screen).commitNow();
        fragments.beginTransaction().attach(screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.requireView();
    }

    /**
     * Exact specs give the list a fixed size, 1080 wide by the given height; without a size it
     * would create no holders.
     */
    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** The row shown at a position, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        layOut(list, 1920);
        // Throws if the position has no laid-out holder, for example when it falls below 1920
        // pixels.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view textId in every row of the list, each row bound as the list would. */
    private static List<String> texts(RecyclerView list, int textId) {
        // Creates and binds a new holder for each position instead of reading attached rows, so
        // every item is included whether it is on screen or not. A row without the view, such as
        // an ad, gives null, and a null adapter gives an empty list.
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /**
     * A plain GET with no authorization header; the whole body is read as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The votes poll 1's answer has on the server now. */
    private static int votes(int answerId) throws Exception {
        // Reads the answers of the first element of poll 1 and returns the votes of the answer
        // whose id matches; an unknown id fails the test.
        JSONArray answers = new JSONObject(get(API + "get-poll/1")).getJSONArray("elements")
                .getJSONObject(0).getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            if (answers.getJSONObject(i).getInt("id") == answerId) {
                return answers.getJSONObject(i).getInt("votes");
            }
        }
        throw new AssertionError("no answer " + answerId);
    }

    // ------------------------------------------------------------------ saved

    @Test
    public void savedListsTheFavouritesNewestFirstAndUnSavingRemovesThem() {
        MainActivity main = open(R.id.categories);
        // With nothing saved, the empty message favLst is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.favLst).getVisibility());

        tap(main, R.id.home);
        // Saved while on home, so the saved tab loads them when it is opened next.
        save(main, "1001", "1002");
        tap(main, R.id.categories);
        RecyclerView list = main.findViewById(R.id.favoriteItemLst);
        waitFor("both saved posts", () -> texts(list, R.id.homeTitle).equals(Arrays.asList(
                "Morning Talk: New library opens in the old town",
                "Weekend Special: Temple festival draws large crowds")));
        assertEquals(View.GONE, main.findViewById(R.id.favLst).getVisibility());

        // Row 0 is 1002, the newer save; removing it leaves only 1001 and drops 1002 from the
        // favourites.
        row(list, 0).findViewById(R.id.heartLikeImg).performClick();
        assertEquals(Arrays.asList("Weekend Special: Temple festival draws large crowds"), texts(list, R.id.homeTitle));
        FavouriteViewModel favourites = ViewModelProviders.of(main).get(FavouriteViewModel.class);
        assertNull(favourites.isAlreadyAdded("1002"));
        row(list, 0).performClick();
        // Tapping a saved row opens that post with its id as newsid.
        assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("newsid"));

        row(list, 0).findViewById(R.id.heartLikeImg).performClick();
        assertTrue(favourites.getFavoriteList().isEmpty());
        // Removing the last saved post brings the empty message back and hides the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.favLst).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aPageLoadedAfterAnUnSaveFillsItsOwnRows() throws Exception {
        MainActivity main = launch();
        // newest first: 1007 … 1003 on the first page, then 1008 and 1001
        save(main, "1001", "1008", "1003", "1004", "1005", "1006", "1007");
        tap(main, R.id.categories);
        RecyclerView list = main.findViewById(R.id.favoriteItemLst);
        // five rows and the ad after them
        waitFor("the first page with its view counts", () -> list.getAdapter().getItemCount() == 6
                && !texts(list, R.id.views_cnt).contains("0"));

        // Row 1 is 1006; the page fetched after this removal must still put each post's data on
        // its own row.
        row(list, 1).findViewById(R.id.heartLikeImg).performClick();
        loadMore(list);
        // Seven items are the four remaining posts, the ad and the two posts of the second page.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 7
                && texts(list, R.id.homeTitle).get(4).equals("Beauty: Power cuts expected in the evening"));

        // 1008's count is read from the server and its JSON quotes are stripped before it is
        // compared with row 4.
        String views = get(API + "get-post-view-count/1008").replace("\"", "");
        waitFor("1008's view count on its own row", () -> views.equals(texts(list, R.id.views_cnt).get(4)));
    }

    @Test
    public void savedWithTheServerDownShowsTheEmptyMessage() throws Exception {
        MainActivity main = launch();
        save(main, "1001", "1002");
        // Lets the saved inserts finish first, so only the tab's own loading meets the outage.
        settle();
        whileServerDown(() -> tap(main, R.id.categories));
        // No loading layout may stay up after the failure, and the empty message shows instead.
        assertEquals("the loading layout", View.GONE, shown(main).findViewById(R.id.prgLout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.favLst).getVisibility());
    }

    @Test
    public void savedPostsNoLongerOnTheServerShowTheEmptyMessage() {
        MainActivity main = launch();
        // Id 99999 has no post on the server, so the tab has nothing to list.
        save(main, "99999");
        tap(main, R.id.categories);
        settle();
        assertEquals("the loading layout", View.GONE, shown(main).findViewById(R.id.prgLout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.favLst).getVisibility());
    }

    @Test
    public void savedNextPageComesOnTheScrollAfterAFailedOne() throws Exception {
        MainActivity main = launch();
        save(main, "1001", "1008", "1003", "1004", "1005", "1006", "1007");
        tap(main, R.id.categories);
        RecyclerView list = main.findViewById(R.id.favoriteItemLst);
        waitFor("the first page and its ad", () -> list.getAdapter().getItemCount() == 6);
        // The next page is tried three times: offline, with the server down, then normally; only
        // the last try may add it.
        loadMoreOffline(list);
        whileServerDown(() -> loadMore(list));
        loadMore(list);
        // Eight items are seven posts plus one ad after the fifth.
        waitFor("the second page: seven posts, an ad after the fifth", () -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void savedViewMadeAnewListsEachPostOnce() {
        MainActivity main = launch();
        save(main, "1001", "1002");
        tap(main, R.id.categories);
        List<String> both = Arrays.asList("Morning Talk: New library opens in the old town",
                "Weekend Special: Temple festival draws large crowds");
        RecyclerView list = main.findViewById(R.id.favoriteItemLst);
        waitFor("both saved posts", () -> texts(list, R.id.homeTitle).equals(both));
        // The rebuilt view must list the two posts once, not add them again after those already
        // loaded.
        RecyclerView again = remake(main).findViewById(R.id.favoriteItemLst);
        settle();
        assertEquals("both saved posts once", both, texts(again, R.id.homeTitle));
    }

    // ------------------------------------------------------------------ polls

    @Test
    public void pollTabTakesOneAnswerAndCountsTheVote() throws Exception {
        MainActivity main = open(R.id.poll);
        RecyclerView answers = main.findViewById(R.id.answer_lst);
        waitFor("poll 1's answers", () -> texts(answers, R.id.poll_answer).equals(
                Arrays.asList("Bus", "Train", "Two-wheeler", "Walking")));
        assertEquals("Which transport do you use most?", ((TextView) main.findViewById(R.id.ques_txt)).getText().toString());

        // Voting with nothing selected only shows a toast.
        main.findViewById(R.id.vote_txt).performClick();
        assertEquals("Please select one options to vote", ShadowToast.getTextOfLatestToast());

        // Row 0 is picked by its row and row 2 by its checkbox; afterwards only row 2 may stay
        // checked.
        row(answers, 0).performClick();
        row(answers, 2).findViewById(R.id.checkbox).performClick();
        assertFalse(((CheckBox) row(answers, 0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) row(answers, 2).findViewById(R.id.checkbox)).isChecked());

        // Read before voting, so the server's count can be checked to rise by exactly one.
        int before = votes(3);
        main.findViewById(R.id.vote_txt).performClick();
        waitFor("the confirmation", () -> {
            // On the tab, the confirmation is a dialog's message rather than a toast.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals("Voted successfully");
        });
        assertEquals(before + 1, votes(3));
    }

    @Test
    public void pollTabWithTheServerDownShowsTheEmptyView() throws Exception {
        MainActivity main = launch();
        settle();
        whileServerDown(() -> tap(main, R.id.poll));
        assertEquals("the spinner", View.GONE, shown(main).findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, shown(main).findViewById(R.id.empty_txt).getVisibility());
    }

    @Test
    public void pollTabVoteThatFailsClosesItsDialog() throws Exception {
        MainActivity main = open(R.id.poll);
        RecyclerView answers = main.findViewById(R.id.answer_lst);
        waitFor("poll 1's answers", () -> texts(answers, R.id.poll_answer).size() == 4);
        row(answers, 1).performClick();

        // Offline, the vote shows the connection toast and its dialog closes; finally restores the
        // network so the next step runs online.
        network(false);
        try {
            main.findViewById(R.id.vote_txt).performClick();
        } finally {
            network(true);
        }
        assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse("the dialog offline", ShadowDialog.getLatestDialog().isShowing());

        // A server failure shows a different toast, and the dialog again closes.
        whileServerDown(() -> main.findViewById(R.id.vote_txt).performClick());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse("the dialog with the server down", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pollTabViewMadeAnewListsEachAnswerOnce() {
        MainActivity main = open(R.id.poll);
        List<String> four = Arrays.asList("Bus", "Train", "Two-wheeler", "Walking");
        RecyclerView answers = main.findViewById(R.id.answer_lst);
        waitFor("poll 1's answers", () -> texts(answers, R.id.poll_answer).equals(four));
        // Same check as for saved posts: after the rebuild the answers appear only once.
        RecyclerView again = remake(main).findViewById(R.id.answer_lst);
        settle();
        assertEquals("poll 1's answers once", four, texts(again, R.id.poll_answer));
    }

    @Test
    public void pollsListOpensAPollThatTakesAVote() throws Exception {
        // the poll tab stays open behind the polls
        MainActivity main = open(R.id.poll);
        // The more sheet opens from the toolbar's action_more item.
        shadowOf(main).clickMenuItem(R.id.action_more);
        waitFor("the more sheet", () -> ShadowDialog.getLatestDialog() != null);
        ArrayList<View> pollsRow = new ArrayList<>();
        // The polls row is found in the sheet by its label text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(pollsRow, main.getString(R.string.more_polls), View.FIND_VIEWS_WITH_TEXT);
        pollsRow.get(0).performClick();
        PollListActivity polls = Robolectric.buildActivity(PollListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = polls.findViewById(R.id.poll_lst);
        waitFor("the polls", () -> texts(grid, R.id.poll_title).equals(
                Arrays.asList("Daily travel", "School hours", "Weekend plans")));

        row(grid, 0).performClick();
        Intent started = shadowOf(polls).getNextStartedActivity();
        // The first poll in the grid opens poll 1, whose id is passed as a string.
        assertEquals("1", started.getStringExtra("pollId"));
        PollDetailActivity poll = Robolectric.buildActivity(PollDetailActivity.class, started).setup().get();
        RecyclerView answers = poll.findViewById(R.id.answer_lst);
        waitFor("poll 1's answers", () -> texts(answers, R.id.poll_answer).size() == 4);

        row(answers, 1).performClick();
        int before = votes(2);
        poll.findViewById(R.id.vote_txt).performClick();
        // After a successful vote the detail screen finishes and shows a toast.
        waitFor("the vote", poll::isFinishing);
        assertEquals("Voted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, votes(2));

        RecyclerView tabAnswers = main.findViewById(R.id.answer_lst);
        waitFor("the tab's answers", () -> texts(tabAnswers, R.id.poll_answer).size() == 4);
        // The tab stays open behind the detail screen and must still take its own taps after the
        // vote there.
        row(tabAnswers, 0).performClick();
        assertTrue("the tab takes its own taps", ((CheckBox) row(tabAnswers, 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void pollsWhenRequestsFail() throws Exception {
        Intent pollOne = new Intent(RuntimeEnvironment.getApplication(), PollDetailActivity.class).putExtra("pollId", "1");
        // Each screen is built while the server is down, and the built activity is returned.
        PollListActivity polls = whileServerDown(() -> Robolectric.buildActivity(PollListActivity.class).setup().get());
        PollDetailActivity noPoll = whileServerDown(() -> Robolectric.buildActivity(PollDetailActivity.class, pollOne).setup().get());
        assertEquals("the polls' spinner", View.GONE, polls.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, polls.findViewById(R.id.empty_txt).getVisibility());
        assertEquals("the poll's spinner", View.GONE, noPoll.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, noPoll.findViewById(R.id.empty_txt).getVisibility());

        // Built again with the server up, so the failures below come from voting alone.
        PollDetailActivity poll = Robolectric.buildActivity(PollDetailActivity.class, pollOne).setup().get();
        RecyclerView answers = poll.findViewById(R.id.answer_lst);
        waitFor("poll 1's answers", () -> texts(answers, R.id.poll_answer).size() == 4);
        row(answers, 1).performClick();
        network(false);
        try {
            poll.findViewById(R.id.vote_txt).performClick();
            // Offline, the dialog is already closed by the time the click returns.
            assertFalse("the voting dialog offline", ShadowDialog.getLatestDialog().isShowing());
            assertEquals(poll.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            network(true);
        }
        whileServerDown(() -> poll.findViewById(R.id.vote_txt).performClick());
        assertFalse("the voting dialog", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ profile

    /** Checks the signed-in profile and the stored token, then signs out and checks it is all gone. */
    private static void signedInThenOut(MainActivity main, String name, String email) {
        // keysCred is the preferences file the sign-in writes, the same file signInAsReporter
        // fills in the posts tests.
        SharedPreferences keys = main.getSharedPreferences("keysCred", Context.MODE_PRIVATE);
        // a returning reader's user id comes after the token, from users/me
        waitFor("the server token and user id", () -> keys.getString("token", null) != null
                && !keys.getString("userWordId", "").isEmpty());
        // The stored token must equal the one held in ConstantValues.
        assertEquals(ConstantValues.userToken, keys.getString("token", null));
        assertFalse(keys.getString("userWordId", "").isEmpty());
        assertEquals(name, ((TextView) main.findViewById(R.id.userNameTxt)).getText().toString());
        assertEquals(email, ((TextView) main.findViewById(R.id.userEmailTxt)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profileLout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.signInLout).getVisibility());

        // Sign-out must clear the stored and static token, the email and the Firebase user, and
        // swap the layouts back.
        main.findViewById(R.id.signOut).performClick();
        assertNull(keys.getString("token", null));
        assertEquals("", ConstantValues.userToken);
        assertEquals("", ConstantValues.userEmail);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.GONE, main.findViewById(R.id.profileLout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.signInLout).getVisibility());
    }

    @Test
    public void googleSignInShowsTheUserAndStoresATokenUntilSignOut() {
        MainActivity main = open(R.id.wishlist);
        // Starts Google sign-in for a result, which is fed back by hand with an email, a name and
        // an id token.
        main.findViewById(R.id.signInGoogle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "asha@mail.test")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Asha Kumar")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token-asha"));
        signedInThenOut(main, "Asha Kumar", "asha@mail.test");

        // Back again, the reader's account exists: the server refuses a second sign-up.
        main.findViewById(R.id.signInGoogle).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "asha@mail.test")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Asha Kumar")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token-asha"));
        // Even with the sign-up refused, the second sign-in must reach the same signed-in state
        // and sign out cleanly.
        signedInThenOut(main, "Asha Kumar", "asha@mail.test");
    }

    @Test
    public void feedbackOpensAMailToTheNewsDesk() {
        MainActivity main = open(R.id.wishlist);
        main.findViewById(R.id.userFeedBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's positive action start the mail intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The news desk address goes in as a mailto data URI, with Feedback as the subject.
        assertEquals("mailto:webteam@newsportal.example", mail.getDataString());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void facebookSignInShowsTheUserAndStoresATokenUntilSignOut() {
        MainActivity main = open(R.id.wishlist);
        main.findViewById(R.id.signInFacebook).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Facebook sign-in starts through LoginManager's login action, and its result carries the
        // token, email and name.
        assertEquals(LoginManager.ACTION_LOGIN, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "facebook-token-ravi")
                .putExtra(LoginManager.EXTRA_EMAIL, "ravi@mail.test")
                .putExtra(LoginManager.EXTRA_NAME, "Ravi Shankar"));
        signedInThenOut(main, "Ravi Shankar", "ravi@mail.test");
    }
}
