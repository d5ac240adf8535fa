package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.dao.FavouriteDao;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.ui.custom.WrapContentLinearLayoutManager;
import com.dratavel.viewModel.FavouriteViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest extends AppTest {

    private static FavouriteDao favourite(String id) {
        FavouriteDao favourite = new FavouriteDao();
        favourite.setId(id);
        favourite.setLikeId("1");
        return favourite;
    }

    @Test
    public void favouriteSavedOnOneScreenIsFoundOnAnotherAndAfterRecreate() {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        FavouriteViewModel saver = ViewModelProviders.of(first.get()).get(FavouriteViewModel.class);
        saver.insert(favourite("11"));
        saver.insert(favourite("22"));
        saver.insert(favourite("33"));

        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FavouriteViewModel reader = ViewModelProviders.of(other).get(FavouriteViewModel.class);
        assertEquals("22", reader.isAlreadyAdded("22"));
        assertNull(reader.isAlreadyAdded("44"));

        first.recreate();
        FavouriteViewModel afterRecreate = ViewModelProviders.of(first.get()).get(FavouriteViewModel.class);
        assertEquals("33", afterRecreate.isAlreadyAdded("33"));

        // Stored oldest first; the saved screen reverses the list in place for newest first.
        List<String> ids = afterRecreate.getFavoriteList();
        assertEquals(Arrays.asList("11", "22", "33"), ids);
        Collections.reverse(ids);

        reader.delete("22");
        assertNull(afterRecreate.isAlreadyAdded("22"));
        assertEquals(Arrays.asList("11", "33"), new FavouriteViewModel(RuntimeEnvironment.getApplication()).getFavoriteList());
    }

    @Test
    public void prettyCountShortensByThousands() {
        GetViewCount viewCount = new GetViewCount();
        assertEquals(Arrays.asList("0", "999", "1K", "1.2K", "999.9K", "1M", "3.4M", "2.1B"),
                Arrays.asList(viewCount.prettyCount(0), viewCount.prettyCount(999), viewCount.prettyCount(1000),
                        viewCount.prettyCount(1250), viewCount.prettyCount(999999), viewCount.prettyCount(1000000),
                        viewCount.prettyCount(3456789), viewCount.prettyCount(Integer.MAX_VALUE)));
    }

    /** Rows of 100 px, so the list is longer than the screen. */
    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> rows = new ArrayList<>();

        void add(int count) {
            int start = rows.size();
            for (int i = 0; i < count; i++) {
                rows.add("row " + rows.size());
            }
            notifyItemRangeInserted(start, count);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadMoreFiresOnceAtTheEndUntilSetLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        RowAdapter adapter = new RowAdapter();
        adapter.add(20);
        list.setAdapter(adapter);
        activity.setContentView(list);
        RecyclerScrollListener scrollListener = new RecyclerScrollListener(layoutManager);
        list.addOnScrollListener(scrollListener);
        int[] calls = {0};
        scrollListener.setOnLoadMoreListener(() -> calls[0]++);
        shadowOf(Looper.getMainLooper()).idle();

        list.scrollBy(0, 150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not at the end yet", 0, calls[0]);

        scrollToEnd(list);
        assertEquals(1, calls[0]);

        // The page is still loading: reaching the new end again asks for nothing.
        adapter.add(5);
        scrollToEnd(list);
        assertEquals(1, calls[0]);

        scrollListener.setLoaded();
        adapter.add(5);
        scrollToEnd(list);
        assertEquals(2, calls[0]);
    }

    @Test
    public void isConnectedFollowsTheNetwork() {
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        ConnectionReceiver.register(application);
        assertFalse("state read at register", ConnectionReceiver.isConnected());

        shadowOf(manager).setActiveNetworkInfo(online);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConnectionReceiver.isConnected());

        shadowOf(manager).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConnectionReceiver.isConnected());

        shadowOf(manager).setActiveNetworkInfo(online);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConnectionReceiver.isConnected());
    }
}
