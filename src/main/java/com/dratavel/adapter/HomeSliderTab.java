/*
 * Supplies the pages and tab titles for a tabbed pager, one news section fragment per tab.
 * getCount and getPageTitle read the title array, while getItem builds a new fragment for a
 * position, so the array order and the branch order in getItem must agree. As a
 * FragmentStatePagerAdapter it may drop fragments that move off screen and call getItem again
 * later, so each call returns a fresh instance.
 */
package com.dratavel.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dratavel.ui.fragment.ArticleFragment;
import com.dratavel.ui.fragment.BeautyNewsFragment;
import com.dratavel.ui.fragment.CinemaFragment;
import com.dratavel.ui.fragment.HealthFragment;
import com.dratavel.ui.fragment.HomeFragment;
import com.dratavel.ui.fragment.IndiaFragment;
import com.dratavel.ui.fragment.LifeStyleFragment;
import com.dratavel.ui.fragment.ProgramFrafment;
import com.dratavel.ui.fragment.SportsFragment;
import com.dratavel.ui.fragment.TamilNaduFragment;
import com.dratavel.ui.fragment.TechnologyFragment;
import com.dratavel.ui.fragment.TodayNewsFragment;
import com.dratavel.ui.fragment.VideoFragment;
import com.dratavel.ui.fragment.WebExclusiveFragment;
import com.dratavel.ui.fragment.WorldFragment;

public class HomeSliderTab extends FragmentStatePagerAdapter {
    /**
     * Fifteen titles, so getCount returns 15 and positions run from 0 to 14; a new tab needs both
     * a title here and a branch in getItem.
     */
    private String tabTitles[] = new String[]{"முகப்பு","தமிழகம்",
            "இந்தியா",
            "உலகம்",
            "நிகழ்ச்சிகள்",
            "சிறப்பு கட்டுரைகள்",
            "வீடியோ",
            "சினிமா",
            "விளையாட்டு",
            "\u0ba4\u0bc6\u0bbe\u0bb4\u0bbf\u0bb2\u0bcd\u0ba8\u0bc1\u0b9f\u0bcd\u0baa\u0bae\u0bcd",
            "அழகு செய்திகள்",
            "சுகாதாரம்",
            "வலை பிரத்யேக",
            "வாழ்க்கை","இன்று ஒரு தகவல்",
    };
    public HomeSliderTab(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No range check; the pager only asks for positions below getCount.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new HomeFragment();
        } else if (position == 1) {
            return new TamilNaduFragment();
        } else
        if (position == 2) {
            return new IndiaFragment();
        } else
        if (position == 3) {
            return new WorldFragment();
        } else
        if (position == 4) {
            return new ProgramFrafment();
        } else
        if (position == 5) {
            return new ArticleFragment();
        } else
        if (position == 6) {
            return new VideoFragment();
        } else
        if (position == 7) {
            return new CinemaFragment();
        } else
        if (position == 8) {
            return new SportsFragment();
        } else
        if (position == 9) {
            return new TechnologyFragment();
        } else
        if (position == 10) {
            return new BeautyNewsFragment();
        } else
        if (position == 11) {
            return new HealthFragment();
        } else
        if (position == 12) {
            return new WebExclusiveFragment();
        } else
        if (position == 13) {
            return new LifeStyleFragment();
        } else
        {
            // Every position past 13 lands here, which with fifteen titles means only position 14.
            return new TodayNewsFragment();
        }
    }
}
