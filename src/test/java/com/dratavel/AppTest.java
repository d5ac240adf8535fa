package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.AppDataBase;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.MainActivity;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app's tests share: a fresh favourites store and a signed-out reader per test, the
 * launcher as the program starts it, and waiting for the news server's replies (they arrive on
 * the main looper).
 */
public abstract class AppTest {

    /** The requests the app queued in this test whose replies are not yet delivered. */
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();
    private static RequestQueue watched;

    @Before
    public void freshStart() {
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        if (queue != watched) {
            watched = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.remove(request);
                }
            });
        }
        inFlight.clear();
        AppDataBase.destroyInstance();
        AppDataBase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
        // signed out, as on a new install
        FirebaseAuth.getInstance().signOut();
        AccessToken.setCurrentAccessToken(null);
        ConstantValues.userToken = ConstantValues.userName = ConstantValues.userAccount = ConstantValues.userEmail = "";
        ConstantValues.userId = ConstantValues.userWordId = ConstantValues.userImage = ConstantValues.userRole = "";
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A test step that may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Takes the step with the news server's stand-in stopped, lets the app's requests fail, then starts the server again. */
    protected static void whileServerDown(Step step) throws Exception {
        whileServerDown(() -> {
            step.run();
            return null;
        });
    }

    /** As whileServerDown(Step), handing on what the step gives. */
    protected static <T> T whileServerDown(Callable<T> step) throws Exception {
        server(false);
        try {
            T result = step.call();
            settle();
            return result;
        } finally {
            server(true);
        }
    }

    /** Runs the main looper until every request the app queued has had its reply or error delivered. */
    protected static void settle() {
        waitFor("the replies", inFlight::isEmpty);
    }

    /** Takes the device's network down or brings it up again, as the app's connection receiver sees it. */
    protected static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        ConnectionReceiver.register(RuntimeEnvironment.getApplication());
    }

    /**
     * Stops (up false) or starts again the news server's stand-in that the run started. The test's
     * own copy of its class is Robolectric's, so the run's one is reached through the system class
     * loader. A restart waits until the old server has let go of its port.
     */
    protected static void server(boolean up) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("newsserver.NewsServer");
        for (int tries = 1; ; tries++) {
            try {
                server.getMethod(up ? "start" : "stop").invoke(null);
                return;
            } catch (InvocationTargetException portStillHeld) {
                if (tries == 100) {
                    throw portStillHeld;
                }
                Thread.sleep(50);
            }
        }
    }

    /** Scrolls the list to its end as a reader's swipe does, and lets the loading row pass. */
    protected static void loadMore(RecyclerView list) {
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** Scrolls the list to its end as a reader's swipe does (back a little first, should it be at its end already). */
    protected static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
    }

    /** Scrolls the list to its end with the device offline: the connection toast shows. */
    protected static void loadMoreOffline(RecyclerView list) {
        network(false);
        try {
            ShadowToast.reset();
            loadMore(list);
            assertEquals(list.getContext().getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            network(true);
        }
    }

    /** Position i of the list as the list would bind it (a fresh row, not attached). */
    protected static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Each row of a news list: its title, "ad" or "loading". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bound(list, i);
            TextView title = row.findViewById(R.id.homeTitle);
            rows.add(title != null ? title.getText().toString() : row.findViewById(R.id.adListLout) != null ? "ad" : "loading");
        }
        return rows;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
