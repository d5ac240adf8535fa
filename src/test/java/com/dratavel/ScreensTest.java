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
import androidx.viewpager.widget.ViewPager;

import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.ui.activity.AboutActivity;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.ExclusiveActivity;
import com.dratavel.ui.activity.LiveActivity;
import com.dratavel.ui.activity.MainActivity;
import com.dratavel.ui.activity.MoreActivity;
import com.dratavel.viewModel.FavouriteViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens the launcher's toolbar, its more sheet and the Programs tab open: exclusive and
 * breaking news, More, About and Live, on the news server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /** Starts what the launcher's toolbar item opens. */
    private static <T extends Activity> T openFromToolbar(int itemId, Class<T> screen) {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(itemId);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The text of view textId in every row of the list, each row bound as the list would. */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(textId);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row shown at a position, once the list is laid out. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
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
        row(list, 0).findViewById(R.id.like_btn).performClick();
        AlertDialog reactions = ShadowAlertDialog.getLatestAlertDialog();
        reactions.findViewById(R.id.imgButtonTwo).performClick();
        ImageView reaction = row(list, 0).findViewById(R.id.like_btn);
        assertEquals(exclusive.getDrawable(R.drawable.ic_heart).getConstantState(),
                reaction.getDrawable().getConstantState());
    }

    @Test
    public void programsMoreListsThatProgramme() {
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        waitFor("the programme rows", () -> main.findViewById(R.id.moreProgramLst) != null);
        main.findViewById(R.id.moreProgramLst).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("76", started.getStringExtra("channelId"));
        // saved on a tab before
        FavouriteDao saved = new FavouriteDao();
        saved.setId("1195");
        ViewModelProviders.of(main).get(FavouriteViewModel.class).insert(saved);

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        RecyclerView list = more.findViewById(R.id.moreLst);
        waitFor("category 76's first page", () -> texts(list, R.id.homeTitle).equals(Arrays.asList(
                "Debate Hour: Bird count finds more migrant species", "Debate Hour: Handloom weavers get new orders",
                "Debate Hour: Police launch a helpline for seniors", "Debate Hour: Public park gets new playground",
                "Debate Hour: Ferry service resumes to the island")));
        assertEquals(more.getDrawable(R.drawable.ic_download_red).getConstantState(),
                ((ImageView) row(list, 0).findViewById(R.id.heartLikeImg)).getDrawable().getConstantState());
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
        waitFor("category 76's first page", () -> texts(list, R.id.homeTitle).size() == 5);
        // a second one, another programme's, opened on top
        MoreActivity other = Robolectric.buildActivity(MoreActivity.class, new Intent(started).putExtra("channelId", "77")).setup().get();
        waitFor("category 77's first page", () -> texts(other.findViewById(R.id.moreLst), R.id.homeTitle).size() == 5);

        row(list, 0).performClick();
        assertEquals("1195", shadowOf(more).getNextStartedActivity().getStringExtra("newsid"));
    }

    @Test
    public void exclusiveNextPageShowsEveryPost() {
        ExclusiveActivity exclusive = openFromToolbar(R.id.action_exclusive, ExclusiveActivity.class);
        RecyclerView list = exclusive.findViewById(R.id.exclusive_lst);
        waitFor("category 11's first page", () -> texts(list, R.id.homeTitle).size() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // its sixth post too, an ad after each five
        waitFor("category 11's next page", () -> texts(list, R.id.homeTitle).equals(Arrays.asList(
                "Articles: Film festival announces its line-up", "Articles: Young chess player takes the title",
                "Articles: Court orders repair of old roads", "Articles: Railway station gets a new look",
                "Articles: Panel discusses the water crisis", "Articles: Bank cuts interest on home loans",
                "Articles: Night market returns to the beach road", "Articles: Tea growers expect a good harvest",
                "Articles: Museum shows rare palm-leaf records", "Articles: Cyclists ride for road safety")));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsThePageAndOpensASocialLink() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_more);
        waitFor("the more sheet", () -> ShadowDialog.getLatestDialog() != null);
        ArrayList<View> aboutRow = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(aboutRow, main.getString(R.string.more_about), View.FIND_VIEWS_WITH_TEXT);
        aboutRow.get(0).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView content = about.findViewById(R.id.content);
        waitFor("the about text", () -> content.getText().toString().startsWith("We are a Tamil news channel"));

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

        RecyclerView interviews = row(list, 0).findViewById(R.id.subList);
        assertEquals(Arrays.asList("Interviews: Farmers welcome the fresh water release",
                "Interviews: New metro line begins trial runs", "Interviews: Hospital opens a children's ward",
                "Interviews: Traffic rules tightened on the highway", "Interviews: Students win the national science fair"),
                texts(interviews, R.id.titleSub));
        RecyclerView news = row(list, 1).findViewById(R.id.subList);
        assertEquals("News Videos: Public park gets new playground", texts(news, R.id.titleSub).get(0));

        row(news, 0).performClick();
        Intent detail = shadowOf(live).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1206", detail.getStringExtra("newsid"));
        assertEquals("News Videos", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("detailDateTime").contains("categories=16&before="));
    }
}
