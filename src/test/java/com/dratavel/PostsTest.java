/*
 * Drives the reporter's post list and post form through Robolectric against the server's WordPress
 * REST routes, and checks both the screens and what the server stored. Each test first runs
 * signInAsReporter, which uses call to get a token and a user id and stores them where the app
 * reads them, so sign-in must come before any screen is built. Paging is triggered by scrolling to
 * the tenth row and advancing the main looper's clock. Rows are read through title and text, which
 * scroll and idle first so a holder exists. In the form, category boxes are found by label with
 * categoryBox, and saved fields are confirmed by fetching the post back with call.
 */
package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.constants.ConstantValues;
import com.dratavel.model.PostModel;
import com.dratavel.ui.activity.FormFieldActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.activity.PostListActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My posts (job 24) and the post form (job 25), signed in as the data's reporter (user 2, 22 posts).
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends AppTest {

    /**
     * Base that call joins to a relative route, for example wp/v2/posts/ followed by an id.
     */
    private static final String SERVER = "https://www.newsportal.example/wp-json/";

    @Test
    public void myPostsLoadMoreThenCreateAndEditAPost() throws Exception {
        // Signing in before the launch means the list opens with the reporter's token and id
        // already stored.
        signInAsReporter();
        MainActivity main = launch();
        main.onMyPostsClick(null);
        // Robolectric only records the intent MainActivity started, so that intent is replayed
        // into a newly built PostListActivity.
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.post_lst);

        // First page: the reporter's ten newest posts of any status, drafts and pending ones too.
        waitFor("first page", () -> rows.getAdapter().getItemCount() >= 10);
        assertEquals("Reporter draft 1: notes on the ward elections", title(rows, 0));
        // The status is matched by containment, so a label around the status word still passes.
        assertTrue(text(rows, 0, R.id.status).contains("pending"));
        assertTrue(text(rows, 1, R.id.status).contains("draft"));

        // Scrolling to the end loads the reporter's next ten posts.
        rows.scrollToPosition(9);
        // Runs main-thread work posted with a delay of up to six seconds, which the
        // scroll-triggered page request must get through before the wait can succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("second page", () -> rows.getAdapter().getItemCount() >= 20);
        // Rows 10 and 19 are the first and last of a second page of ten, so the page was appended
        // after the first one and did not replace it.
        assertEquals("Cinema: New bridge shortens the commute", title(rows, 10));
        assertEquals("Debate Hour: Farmers welcome the fresh water release", title(rows, 19));

        // FAB -> a new post with two categories.
        list.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
        // Request code 3 is what the list uses to open the create form; receiveResult below hands
        // the result back under this same intent.
        assertEquals(3, toCreate.requestCode);
        FormFieldActivity create = Robolectric.buildActivity(FormFieldActivity.class, toCreate.intent).setup().get();
        assertEquals("Create Post", ((Toolbar) create.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView categories = create.findViewById(R.id.category_lst);
        // Categories arrive asynchronously, so the form is filled only once the Sports row exists;
        // until then categoryBox returns null and a click on it would throw.
        waitFor("categories", () -> categoryBox(categories, "Sports") != null);
        ((EditText) create.findViewById(R.id.title_edt)).setText("Reporter: market reopens");
        ((EditText) create.findViewById(R.id.content_edt)).setText("Shops open again after the repairs.");
        // India is ticked before Sports, and the server is expected to hold the ids as 3 then 62.
        categoryBox(categories, "India").performClick();
        categoryBox(categories, "Sports").performClick();
        create.findViewById(R.id.save_btn).performClick();
        // The form finishes only once the save has gone through, so isFinishing marks the end of
        // the request.
        waitFor("post created", create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent created = shadowOf(create).getResultIntent();
        // The saved post's id comes back under the key updated; the edit below returns it under
        // the same key.
        String newId = created.getStringExtra("updated");
        // Fetched with the reporter's token, so the title, author 2 and category ids are checked
        // on the server rather than in the UI.
        JSONObject onServer = call("GET", "wp/v2/posts/" + newId, null);
        assertEquals("Reporter: market reopens", onServer.getJSONObject("title").getString("rendered"));
        assertEquals(2, onServer.getInt("author"));
        JSONArray savedCategories = onServer.getJSONArray("categories");
        assertEquals(2, savedCategories.length());
        assertEquals(3, savedCategories.getInt(0));
        assertEquals(62, savedCategories.getInt(1));

        // The two activities were built separately, so the form's result is handed to the list by
        // hand; the list must then show the new post first.
        shadowOf(list).receiveResult(toCreate.intent, Activity.RESULT_OK, created);
        waitFor("new post listed first", () -> rows.getAdapter().getItemCount() > 0
                && "Reporter: market reopens".equals(title(rows, 0)));

        // A row -> the edit form, filled from the post; a new title shows in the list.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping row 0 opened the edit form for a result, and that request is taken here.
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        FormFieldActivity edit = Robolectric.buildActivity(FormFieldActivity.class, toEdit.intent).setup().get();
        assertEquals("Update Post", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());
        EditText titleEdt = edit.findViewById(R.id.title_edt);
        EditText contentEdt = edit.findViewById(R.id.content_edt);
        assertEquals("Reporter: market reopens", titleEdt.getText().toString());
        RecyclerView editCategories = edit.findViewById(R.id.category_lst);
        // The title is already filled from the intent, but the content and the ticked categories
        // come with the post fetch, so the wait is on the content before the boxes are checked.
        waitFor("post loaded", () -> contentEdt.getText().toString().contains("Shops open again"));
        assertTrue(categoryBox(editCategories, "India").isChecked());
        assertTrue(categoryBox(editCategories, "Sports").isChecked());
        assertFalse(categoryBox(editCategories, "World").isChecked());
        titleEdt.setText("Reporter: market reopens on Monday");
        edit.findViewById(R.id.save_btn).performClick();
        waitFor("post updated", edit::isFinishing);
        // The same id as the create, so the save updated that post and did not add another.
        assertEquals(newId, shadowOf(edit).getResultIntent().getStringExtra("updated"));

        shadowOf(list).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor("new title listed", () -> rows.getAdapter().getItemCount() > 0
                && "Reporter: market reopens on Monday".equals(title(rows, 0)));
    }

    @Test
    public void myPostsLoadTheNextPageAfterAFailedOne() throws Exception {
        signInAsReporter();
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.post_lst);
        waitFor("first page", () -> rows.getAdapter().getItemCount() >= 10);
        // Lets the first page's remaining work finish, so the outage below hits only the next-page
        // request.
        settle();

        // Reaching the last row while the server is down makes the next-page request fail.
        whileServerDown(() -> {
            rows.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        });
        // the restarted server knows no token
        signInAsReporter();
        // Scrolling back to the top and then to row 9 again is a new scroll to the end, and after
        // the failure it must request the page again.
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("second page", () -> rows.getAdapter().getItemCount() >= 20);
        assertEquals("Cinema: New bridge shortens the commute", title(rows, 10));
    }

    @Test
    public void myPostsRefreshOnceEveryImageLookupIsDone() throws Exception {
        signInAsReporter();
        try {
            // saved without an image: neither a featured image nor a video
            call("POST", "wp/v2/posts", new JSONObject().put("title", "Reporter: a post without a picture")
                    .put("content", "Text alone.").toString());
            // The activity is stopped after create so the adapter observer is attached before
            // start and resume begin loading.
            ActivityController<PostListActivity> controller = Robolectric.buildActivity(PostListActivity.class).create();
            RecyclerView rows = controller.get().findViewById(R.id.post_lst);
            // The posts list is private, so it is read by reflection and then watched at each
            // refresh.
            Field field = PostListActivity.class.getDeclaredField("postModelArrayList");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<PostModel> posts = (List<PostModel>) field.get(controller.get());
            // the images the rows had when the list was last refreshed
            long[] refreshedImages = {-1};
            // Each onChanged counts the posts that have an image at that moment, so the last value
            // is what the rows showed at the final full refresh.
            rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Null entries are filtered out before their image is read, so they are
                    // neither counted nor dereferenced.
                    refreshedImages[0] = posts.stream().filter(post -> post != null && post.getPostImg() != null).count();
                }
            });
            // Finishes the lifecycle that create began; loading starts from here.
            controller.start().postCreate(null).resume().visible();
            waitFor("first page", () -> rows.getAdapter().getItemCount() >= 10);
            settle();
            assertEquals("Reporter: a post without a picture", posts.get(0).getTitle());
            // Nine of the first ten posts have an image and the new post at the top has none, so
            // the last full refresh came after every image lookup had finished.
            assertEquals(9, refreshedImages[0]);
        } finally {
            // the data as it was
            server(false);
            server(true);
        }
    }

    @Test
    public void aSecondPostListLeavesTheFirstOneItsNextPage() throws Exception {
        signInAsReporter();
        MainActivity main = launch();
        main.onMyPostsClick(null);
        Intent myPosts = shadowOf(main).getNextStartedActivity();
        // Both lists are built from the same My Posts intent.
        RecyclerView rows = Robolectric.buildActivity(PostListActivity.class, myPosts).setup().get().findViewById(R.id.post_lst);
        waitFor("first page", () -> rows.getAdapter().getItemCount() >= 10);
        // a second one opened on top, its first page listed
        RecyclerView other = Robolectric.buildActivity(PostListActivity.class, myPosts).setup().get().findViewById(R.id.post_lst);
        waitFor("the second list's first page", () -> other.getAdapter().getItemCount() >= 10);

        // Only the first list is scrolled; its next page must still load after the second list has
        // fetched its own first page.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("second page", () -> rows.getAdapter().getItemCount() >= 20);
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheForm() throws Exception {
        // A token the server never gave out, as after the sign-in has expired.
        ConstantValues.userToken = "not-a-token";
        // Built directly rather than from the list, with screenType choosing the create mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormFieldActivity.class);
        intent.putExtra("screenType", "Create Post");
        FormFieldActivity form = Robolectric.buildActivity(FormFieldActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.title_edt)).setText("Refused post");
        form.findViewById(R.id.save_btn).performClick();
        // The toast is the only sign that the refusal was handled; the checks below confirm the
        // form stays open, sets no result and keeps the typed title.
        waitFor("refusal shown", () -> ShadowToast.getLatestToast() != null);

        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getResultIntent());
        assertEquals("Refused post", ((EditText) form.findViewById(R.id.title_edt)).getText().toString());
    }

    /** Stores what ProfileFragment's sign-in stores: the server's token and the user's server id. */
    private static void signInAsReporter() throws Exception {
        JSONObject login = new JSONObject().put("email", "reporter@news.test").put("password", "reporter-pass");
        // The token is stored in userToken before the next request, because call sends it as the
        // bearer header.
        String token = call("POST", "portal/v1/custom-user-login", login.toString()).getString("token");
        ConstantValues.userToken = token;
        // users/me returns the id of the token's owner, here user 2.
        String id = call("GET", "wp/v2/users/me", null).getString("id");
        // commit writes synchronously, so the values are in place before any activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("keysCred", 0).edit()
                .putString("token", token).putString("userWordId", id).commit();
        // Empties the static role, so any value set earlier in the same run does not carry into
        // these screens.
        ConstantValues.userRole = "";
    }

    /**
     * Sends one request with the current userToken as a bearer header and parses the reply as a
     * JSON object. A body and its Content-Type are sent only when body is non-null, as for a GET.
     * getInputStream throws on an error status, so a refused request fails the test, and a reply
     * that is an array would throw while parsing.
     */
    private static JSONObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + ConstantValues.userToken);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String title(RecyclerView rows, int position) {
        return text(rows, position, R.id.post_title);
    }

    /**
     * Scrolls to the position and idles the main looper so the holder is laid out. It returns null
     * when no holder is there, so a condition comparing the result just sees no match yet.
     */
    private static String text(RecyclerView rows, int position, int id) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at the rows currently attached as children, not the whole adapter, so an unbound
     * category is not found. The label sits on the CheckBox with id title, and the method returns
     * null when no row matches.
     */
    private static CheckBox categoryBox(RecyclerView categories, String name) {
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            CheckBox box = row.findViewById(R.id.title);
            if (box.getText().toString().equals(name)) {
                return box;
            }
        }
        return null;
    }
}
