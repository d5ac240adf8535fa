/*
 * Hosts the home fragment and swaps the bottom navigation's other destinations in beside it. It
 * opens the search, live, exclusive and breaking screens and the "more" sheet, and keeps the
 * saved-items badge up to date. The home fragment, tagged "home", is added once and then only
 * hidden or shown. The current non-home destination, tagged "other", is removed before the next
 * one is added, so the container holds at most those two. onCreate also forwards a notification
 * tap to the detail page when its Intent asks for it.
 */
package com.dratavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.dratavel.R;
import com.dratavel.interfaces.ISetOnBadgeListener;
import com.dratavel.interfaces.OnSearchUiListener;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.ui.fragment.BottomSheetFragment;
import com.dratavel.ui.fragment.FavoriteFragment;
import com.dratavel.ui.fragment.HomeFragment;
import com.dratavel.ui.fragment.MainActivityFragment;
import com.dratavel.ui.fragment.PollFragment;
import com.dratavel.ui.fragment.ProfileFragment;
import com.dratavel.viewModel.FavouriteViewModel;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Launcher: the home tabs, the bottom navigation (home, search, saved, poll, profile), the toolbar
 * actions (live, breaking, exclusive, more) and the tap on a news notification.
 */
public class MainActivity extends BaseActivity implements OnSearchUiListener, ISetOnBadgeListener {

    private BottomNavigationView mNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ConnectionReceiver.register(this);
        setSupportActionBar(findViewById(R.id.toolbar));

        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setOnSearchItemClick(this);
        mainActivityFragment.setOnBadgeListener(this);
        // The listener is set on a new instance that is never added, so it only matters if
        // setOnBadgeListener keeps it beyond that instance.
        new HomeFragment().setOnBadgeListener(this);
        // After a recreation the fragment manager restores the tagged home fragment itself; adding
        // it again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, mainActivityFragment, "home").commit();
        }

        mNavigation = findViewById(R.id.navigation);
        mNavigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);

        // A tap on a news notification (FireBaseMessagingService) opens that news
        if ("Detail".equals(getIntent().getStringExtra("screen"))) {
            // The detail opens above this activity, so back returns to the home tabs; a normal
            // launch has no "screen" extra, and the equals call on the literal handles that null.
            Intent detail = new Intent(this, DetailPageActivity.class);
            detail.putExtra("newsid", getIntent().getStringExtra("newsid"));
            startActivity(detail);
        }
    }

    /**
     * The home tabs stay alive (hidden) while another item shows: the home fragment is hidden, not
     * removed, and its pages are its own.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            // Search opens its own screen; returning false leaves the previously selected item
            // highlighted.
            onItemSearchClick();
            return false;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment home = manager.findFragmentByTag("home");
        Fragment other = manager.findFragmentByTag("other");
        // The last non-home destination is removed in the same transaction that shows the next
        // one.
        if (other != null) {
            transaction.remove(other);
        }
        if (id == R.id.home) {
            transaction.show(home);
        } else {
            // Any item id other than home, search, categories and poll falls through to the
            // profile.
            Fragment fragment = id == R.id.categories ? new FavoriteFragment()
                    : id == R.id.poll ? new PollFragment() : new ProfileFragment();
            transaction.hide(home).add(R.id.container, fragment, "other");
        }
        transaction.commit();
        // Returning true lets the navigation mark the tapped item as selected.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_live) {
            startActivity(new Intent(this, LiveActivity.class));
        } else if (id == R.id.action_break || id == R.id.action_exclusive) {
            // ExclusiveActivity picks its category by this title
            Intent intent = new Intent(this, ExclusiveActivity.class);
            intent.putExtra("screenType", id == R.id.action_exclusive ? "பிரத்தியேக செய்திகள்" : "பிரேக்கிங் நியூஸ்");
            startActivity(intent);
        } else if (id == R.id.action_more) {
            new BottomSheetFragment().show(getSupportFragmentManager(), "more");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The rows of the "more" sheet (layout bottomsheet, android:onClick).
     */
    public void onAboutClick(View view) {
        // android:onClick finds these methods by name, so each must stay public, take one View and
        // keep the name the layout uses.
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void onPollsClick(View view) {
        startActivity(new Intent(this, PollListActivity.class));
    }

    public void onMyPostsClick(View view) {
        startActivity(new Intent(this, PostListActivity.class));
    }

    @Override
    public void onItemSearchClick() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * The saved item shows how many news are saved on this device.
     */
    @Override
    public void onBadgeInterface() {
        // The view model is scoped to this activity, so this counts the list it holds when called:
        // 3 saved news show a badge of 3, and 0 hides it.
        int saved = ViewModelProviders.of(this).get(FavouriteViewModel.class).getFavoriteList().size();
        BadgeDrawable badge = mNavigation.getOrCreateBadge(R.id.categories);
        badge.setNumber(saved);
        badge.setVisible(saved > 0);
    }
}
