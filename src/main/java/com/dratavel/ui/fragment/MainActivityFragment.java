/*
 * Hosts the home screen's tabbed ViewPager and passes user actions out through listeners held in
 * static fields. onViewCreated inflates nothing itself; it wires the tab strip to a HomeSliderTab
 * pager. Reselecting a tab calls the listener mapped to that position, and tapping the search
 * field calls onSearchUiListener. Every page change calls iSetOnBadgeListener. The setters must be
 * called before these events occur, or the calls reach unset fields.
 */
package com.dratavel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dratavel.R;
import com.dratavel.adapter.HomeSliderTab;
import com.dratavel.interfaces.IArticleInterFaceListener;
import com.dratavel.interfaces.ICinemaListener;
import com.dratavel.interfaces.ISetOnBadgeListener;
import com.dratavel.interfaces.ITabIndiaInterFace;
import com.dratavel.interfaces.ITabTopInterFace;
import com.dratavel.interfaces.ITabWorldInterFace;
import com.dratavel.interfaces.IVideoTopListener;
import com.dratavel.interfaces.IWorldIndiaInterFace;
import com.dratavel.interfaces.OnSearchUiListener;

public class MainActivityFragment extends Fragment {

    /**
     * These fields are static, so they are shared by every instance and survive the fragment being
     * recreated; the last setter call wins.
     */
    private static ITabTopInterFace iTabTopInterFace;
    private static ITabWorldInterFace iTabWorldInterFace;
    private static ICinemaListener iCinemaListener;
    private static IWorldIndiaInterFace iWorldTabInterFace;
    private static ITabIndiaInterFace iTabIndiaInterFace;
    private static IArticleInterFaceListener iArticleInterFaceListener;
    private static IVideoTopListener iVideoListener;
    private static OnSearchUiListener onSearchUiListener;
    private static ISetOnBadgeListener iSetOnBadgeListener;


    public MainActivityFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PagerSlidingTabStrip tabStrip = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive, so switching to a near tab does
        // not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        // The pages are this fragment's own, so they come back with its view.
        viewPager.setAdapter(new HomeSliderTab(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);
        // Positions map as 0 to iTabTopInterFace, 1 to iTabWorldInterFace, 2 to
        // iTabIndiaInterFace, 3 to iWorldTabInterFace, 5 to the article listener, 6 to the video
        // listener and 7 to the cinema listener; reselecting 4 or any other position does nothing.
        tabStrip.setOnTabReselectedListener(selectedPosition -> {
            try {
                if (selectedPosition == 0) {
                    iTabTopInterFace.onTabSelect();

                } else if (selectedPosition == 1) {
                    iTabWorldInterFace.onTabIndiaSelect();

                } else if (selectedPosition == 2) {
                    iTabIndiaInterFace.onTabIndiaInterFace();
                } else if (selectedPosition == 3) {
                    iWorldTabInterFace.onTabWorldClick();
                } else if (selectedPosition == 5) {
                    iArticleInterFaceListener.onArticleTop();
                } else if (selectedPosition == 6) {

                    iVideoListener.onVideoTop();
                } else if (selectedPosition == 7) {
                    iCinemaListener.onCinemaTop();
                }
            } catch (NullPointerException exe) {
                // A listener that was never set throws NullPointerException on its call; it is
                // caught here, so the reselect is simply ignored.
                exe.fillInStackTrace();
            }

        });

        // The search field acts as a button; the tap is handed to onSearchUiListener, with no null
        // check and no catch around it.
        view.findViewById(R.id.prtEdtTxt).setOnClickListener(v -> onSearchUiListener.onItemSearchClick());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for every selected page, whatever its position.
                iSetOnBadgeListener.onBadgeInterface();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Each setter writes a static field, so a listener set through one instance is used by all
     * instances.
     */
    public void setOnTabListener(ITabTopInterFace iTabTopInterFace) {
        MainActivityFragment.iTabTopInterFace = iTabTopInterFace;
    }

    public void setOnTabWorldListener(ITabWorldInterFace iTabWorldInterFace) {
        MainActivityFragment.iTabWorldInterFace = iTabWorldInterFace;
    }

    public void setOnTabIndiInterFaceListener(ITabIndiaInterFace iTabIndiaInterFace) {
        MainActivityFragment.iTabIndiaInterFace = iTabIndiaInterFace;
    }

    public void setOnWorldTabInterFace(IWorldIndiaInterFace iWorldTabInterFace) {
        MainActivityFragment.iWorldTabInterFace = iWorldTabInterFace;
    }

    public void setOnArticleListener(IArticleInterFaceListener iArticleInterFaceListener) {

        MainActivityFragment.iArticleInterFaceListener = iArticleInterFaceListener;

    }

    public void setOnVideoListener(IVideoTopListener videoTopListener) {

        MainActivityFragment.iVideoListener = videoTopListener;
    }

    public void setOnCinemaListener(ICinemaListener cinemaListener) {

        MainActivityFragment.iCinemaListener = cinemaListener;
    }

    public void setOnSearchItemClick(OnSearchUiListener onSearchItemClick) {
        MainActivityFragment.onSearchUiListener = onSearchItemClick;

    }

    public void setOnBadgeListener( ISetOnBadgeListener iSetOnBadgeListener) {
        MainActivityFragment.iSetOnBadgeListener=iSetOnBadgeListener;
    }
}
