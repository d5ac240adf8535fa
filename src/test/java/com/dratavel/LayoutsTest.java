package com.dratavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout the code inflates, inflated under the app theme: each view the code looks up is
 * there with the type the code casts it to, and starts in the state the code expects.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static final Object[] ROW = {
            R.id.newsImage, ImageView.class, R.id.shareClick, ImageView.class, R.id.loadImage, ImageView.class,
            R.id.heartLikeImg, ImageView.class, R.id.like_btn, ImageView.class, R.id.newsDailyImage, ImageView.class,
            R.id.homeTitle, TextView.class, R.id.hoursTime, TextView.class, R.id.views_cnt, TextView.class,
            R.id.like_cnt, TextView.class};

    /** layout, then (id, type) pairs as the code looks them up. */
    private static final Object[][] LAYOUTS = {
            {R.layout.fragment_main, R.id.tabs, PagerSlidingTabStrip.class, R.id.viewPager, ViewPager.class,
                    R.id.prtEdtTxt, View.class},
            {R.layout.fragment_news, R.id.rec_scroll_stock, RecyclerView.class, R.id.dailyNewsLst, RecyclerView.class,
                    R.id.prgLout, LinearLayout.class, R.id.swipeRefreshLayout, SwipeRefreshLayout.class,
                    R.id.gifLoading, ImageView.class, R.id.homeLout, LinearLayout.class, R.id.txtFilterName, TextView.class},
            {R.layout.fragment_home, R.id.swipeRefreshLayout, SwipeRefreshLayout.class, R.id.prgLout, LinearLayout.class,
                    R.id.prgDateLout, LinearLayout.class, R.id.dailyNewsLst, RecyclerView.class, R.id.gifLoading, ImageView.class,
                    R.id.noResultFound, TextView.class, R.id.homeLout, LinearLayout.class, R.id.txtFilterName, TextView.class},
            {R.layout.react_dialog_layout, R.id.imgButtonOne, ImageButton.class, R.id.imgButtonTwo, ImageButton.class,
                    R.id.imgButtonThree, ImageButton.class, R.id.imgButtonFour, ImageButton.class,
                    R.id.imgButtonFive, ImageButton.class, R.id.imgButtonSix, ImageButton.class},
            {R.layout.layout_my_custom_view, R.id.tv_custom_view, TextView.class},
            {R.layout.fragment_favorites, R.id.prgLout, LinearLayout.class, R.id.gifLoading, ImageView.class,
                    R.id.favLst, TextView.class, R.id.favoriteItemLst, RecyclerView.class},
            {R.layout.fragment_profile, R.id.signInGoogle, TextView.class, R.id.signInFacebook, TextView.class,
                    R.id.userNameTxt, TextView.class, R.id.userEmailTxt, TextView.class, R.id.signOut, TextView.class,
                    R.id.userAdvtWithUs, TextView.class, R.id.userFeedBack, TextView.class, R.id.userPrfImg, ImageView.class,
                    R.id.profileLout, LinearLayout.class, R.id.signInLout, LinearLayout.class},
            {R.layout.fragment_poll, R.id.ques_txt, TextView.class, R.id.answer_lst, RecyclerView.class,
                    R.id.vote_txt, TextView.class, R.id.poll_detail_lyt, RelativeLayout.class, R.id.prgLout, LinearLayout.class,
                    R.id.progress_bar, ProgressBar.class, R.id.empty_txt, TextView.class},
            {R.layout.activity_poll_detail, R.id.toolbar, Toolbar.class, R.id.ques_txt, TextView.class,
                    R.id.answer_lst, RecyclerView.class, R.id.vote_txt, TextView.class, R.id.poll_detail_lyt, RelativeLayout.class,
                    R.id.prgLout, LinearLayout.class, R.id.progress_bar, ProgressBar.class, R.id.empty_txt, TextView.class},
            {R.layout.activity_poll, R.id.toolbar, Toolbar.class, R.id.poll_lst, RecyclerView.class,
                    R.id.prgLout, LinearLayout.class, R.id.progress_bar, ProgressBar.class, R.id.empty_txt, TextView.class},
            {R.layout.activity_post_list, R.id.toolbar, Toolbar.class, R.id.fab, FloatingActionButton.class,
                    R.id.post_lst, RecyclerView.class, R.id.post_lyt, LinearLayout.class, R.id.prgLout, LinearLayout.class,
                    R.id.progress_bar, ProgressBar.class, R.id.create_post_btn, TextView.class},
            {R.layout.activity_about, R.id.toolbar, Toolbar.class, R.id.content, TextView.class, R.id.image, ImageView.class,
                    R.id.prgLout, LinearLayout.class, R.id.aboutLout, NestedScrollView.class,
                    R.id.twitterLout, ImageView.class, R.id.facebookLout, ImageView.class,
                    R.id.instgramLout, ImageView.class, R.id.youtubeLout, ImageView.class},
            {R.layout.activity_exclusive, R.id.toolbar, Toolbar.class, R.id.exclusive_lst, RecyclerView.class,
                    R.id.swipeRefreshLayout, SwipeRefreshLayout.class, R.id.prgLout, LinearLayout.class},
            {R.layout.activity_more, R.id.toolbar, Toolbar.class, R.id.moreLst, RecyclerView.class,
                    R.id.prgLout, LinearLayout.class},
            {R.layout.bottomsheet},
            {R.layout.list_tamil_item, ROW},
            {R.layout.list_news_homeitem, ROW},
            {R.layout.list_ads_item, R.id.adListLout, AdView.class},
            {R.layout.progressbar, R.id.progressBar1, ProgressBar.class},
            {R.layout.item_loading, R.id.progressBar1, ProgressBar.class},
            {R.layout.list_post_item, R.id.post_title, TextView.class, R.id.time, TextView.class,
                    R.id.username, TextView.class, R.id.status, TextView.class, R.id.post_img, ImageView.class},
            {R.layout.list_program_item, R.id.moreProgramLst, TextView.class, R.id.titleYoutube, TextView.class,
                    R.id.programMainLst, RecyclerView.class},
            {R.layout.list_program_sub_item, R.id.homeTitle, TextView.class, R.id.hoursTime, TextView.class,
                    R.id.views_cnt, TextView.class, R.id.like_cnt, TextView.class, R.id.shareItemClick, ImageView.class,
                    R.id.favouriteItem, ImageView.class, R.id.loadImage, ImageView.class, R.id.like_btn, ImageView.class,
                    R.id.programSubLout, LinearLayout.class, R.id.newsDailyImage, ImageView.class},
            {R.layout.list_youtube_item, R.id.titleYoutube, TextView.class, R.id.subList, RecyclerView.class},
            {R.layout.list_next_item, R.id.newsImage, ImageView.class, R.id.titleSub, TextView.class,
                    R.id.hoursYoutube, TextView.class},
            {R.layout.list_answer_item, R.id.poll_answer, TextView.class, R.id.checkbox, CheckBox.class},
            {R.layout.list_category_item, R.id.title, CheckBox.class},
            {R.layout.list_poll_item, R.id.poll_title, TextView.class},
            {R.layout.item_ticker_view, R.id.txtWatcher, TextView.class},
    };

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        assertEquals(29, LAYOUTS.length);
        for (Object[] entry : LAYOUTS) {
            int layout = (Integer) entry[0];
            String name = context.getResources().getResourceEntryName(layout);
            View root = inflater.inflate(layout, parent, false);
            boolean row = entry.length == 2 && entry[1] instanceof Object[];
            Object[] pairs = row ? (Object[]) entry[1] : entry;
            for (int i = row ? 0 : 1; i < pairs.length; i += 2) {
                int id = (Integer) pairs[i];
                Class<?> type = (Class<?>) pairs[i + 1];
                View view = root.findViewById(id);
                assertTrue(name + "/" + context.getResources().getResourceEntryName(id) + " is a " + type.getSimpleName(),
                        type.isInstance(view));
            }
        }

        // The row adapters set FrameLayout.LayoutParams on these views.
        for (int layout : new int[]{R.layout.list_tamil_item, R.layout.list_news_homeitem, R.layout.list_program_sub_item}) {
            View row = inflater.inflate(layout, parent, false);
            assertTrue(row.findViewById(R.id.newsDailyImage).getParent() instanceof FrameLayout);
        }
        View programRow = inflater.inflate(R.layout.list_program_sub_item, parent, false);
        assertTrue(programRow.findViewById(R.id.programSubLout).getParent() instanceof FrameLayout);

        // The tabs show the loader until their first page arrives; ProgramFrafment only hides it.
        View tab = inflater.inflate(R.layout.fragment_home, parent, false);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.prgLout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.homeLout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.noResultFound).getVisibility());
        View poll = inflater.inflate(R.layout.fragment_poll, parent, false);
        assertEquals(View.GONE, poll.findViewById(R.id.poll_detail_lyt).getVisibility());
        assertEquals(View.GONE, poll.findViewById(R.id.empty_txt).getVisibility());
        View about = inflater.inflate(R.layout.activity_about, parent, false);
        assertEquals(View.GONE, about.findViewById(R.id.aboutLout).getVisibility());
        View exclusive = inflater.inflate(R.layout.activity_exclusive, parent, false);
        assertEquals(View.GONE, exclusive.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }
}
