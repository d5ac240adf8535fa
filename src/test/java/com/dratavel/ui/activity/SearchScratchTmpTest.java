package com.dratavel.ui.activity;
import com.dratavel.AppTest;
import com.dratavel.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProviders;
import com.dratavel.constants.ConstantValues;
import com.dratavel.ui.activity.SearchActivity;
import com.dratavel.viewModel.FavouriteViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchScratchTmpTest extends AppTest {
    @Test
    public void scratch() throws Exception {
        launch();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.searchLst);
        EditText f = a.findViewById(R.id.searchEdtTxt);
        f.setText("monsoon season");
        f.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("rows", () -> list.getChildCount() == 1);
        f.setText("the");
        f.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("rows", () -> list.getAdapter().getItemCount() == 10);
        waitFor("views", () -> a.searchModelList.get(0).getViewsCnt() != null && a.searchModelList.get(0).getCommentsCnt() != null && a.searchModelList.get(0).getImage() != null);
        System.out.println("ROW0 " + a.searchModelList.get(0).getTitle() + " " + a.searchModelList.get(0).getDate() + " " + a.searchModelList.get(0).getViewsCnt() + " " + a.searchModelList.get(0).getImage());
        View row = list.getChildAt(0);
        row.findViewById(R.id.shareClick).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        System.out.println("SHARE " + share + " " + share.getParcelableExtra(Intent.EXTRA_INTENT));
        row.findViewById(R.id.heartLikeImg).performClick();
        FavouriteViewModel vm = ViewModelProviders.of(a).get(FavouriteViewModel.class);
        assertEquals(a.searchModelList.get(0).getId(), vm.isAlreadyAdded(a.searchModelList.get(0).getId()));
        list.getChildAt(0).findViewById(R.id.heartLikeImg).performClick();
        assertNull(vm.isAlreadyAdded(a.searchModelList.get(0).getId()));
        list.getChildAt(0).findViewById(R.id.like_btn).performClick();
        assertEquals("Please login to continue", ShadowToast.getTextOfLatestToast());
        ConstantValues.userEmail = "desk@news.test"; ConstantValues.userName = "News Desk";
        list.getChildAt(0).findViewById(R.id.like_btn).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.imgButtonTwo).performClick();
        waitFor("comment id", () -> a.searchModelList.get(0).getCommentId() != null);
        list.getChildAt(0).findViewById(R.id.like_btn).performClick();
        waitFor("removed", () -> a.searchModelList.get(0).getCommentId() == null && a.searchModelList.get(0).getComment() == null);
        // load more
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() > 10 && !a.searchModelList.contains(null));
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        ConstantValues.userEmail = "";
    }
}
