/*
 * Turns a list of HomeModel entries into feed rows for a RecyclerView. getItemCount,
 * getItemViewType and onBindViewHolder share one mapping: every sixth adapter position (5, 11, 17,
 * ...) is an ad, and index() turns every other position into a list index. Article rows size their
 * image from the display height, load it with Glide and set icons and counts from the model. Taps
 * on the row, heart, share and like views each go to their own listener, set through the matching
 * setter, with the position already turned back into a list index.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratavel.R;
import com.dratavel.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * News list adapter mixing article rows, an ad row after every five entries and a progress row
 * for null items.
 */
public class ArticleAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, kept by reference; entries added to it, including null placeholders,
     * appear once the adapter is notified.
     */
    private List<HomeModel> categoryModels;
    /**
     * Each adapter has its own listeners. A click on a view whose listener was never set throws a
     * NullPointerException.
     */
    private IArticleListener click_listener;
    private IArticleLikeListener iArticleLikeListener;
    private IArticleShareListener iArticleShareListener;
    private ILikeListener iLikeListener;
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; onCreateViewHolder builds a
     * progress row for any id other than LIST_ITEM and AD_TYPE.
     */
    private static final int LIST_ITEM = 0;
    private Context mContext;

    private final int VIEW_PROG = 1;
    private final int AD_TYPE=2;


    public interface IArticleListener{ void onArticleClick(int position, View v); }
    public interface IArticleLikeListener{ void onHeartLikeClick(int position, View view); }
    public interface IArticleShareListener{  void onArtShareClick(int position, View view); }
    public interface ILikeListener{ void onLikeClick(int position, View view);}

    public ArticleAdapter(Context context, ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == LIST_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_tamil_item, parent, false);
            vh = new ArticleListHolder(v);

        } else if(viewType==AD_TYPE){
            View v=LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_ads_item, parent, false);
            vh =new AdsViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress rows come from null entries and ad rows have none, so model may be null here.
        // Only the LIST_ITEM branch uses it.
        HomeModel model = position % 6 == 5 ? null : categoryModels.get(index(position));

        // Dispatches on the type the holder was created with, which getItemViewType chose for this
        // position.
        switch (holder.getItemViewType()) {
            case LIST_ITEM:
                ((ArticleListHolder) holder).bind(model);
                break;

            case VIEW_PROG:
                ((ProgressViewHolder) holder).bind();
                break;

            case AD_TYPE:
                ((AdsViewHolder)holder).bind();
                break;

        }
    }


    /**
     * Positions 5, 11, 17 and so on are ads, each after five entries; the other positions show
     * their entry, a null entry as the progress row. Any exception, including an out-of-range
     * position, falls through to LIST_ITEM (0).
     */
    @Override
    public int getItemViewType(int position) {
        // Example: position 5 or 11 is an ad; position 7 reads entry index(7) = 6 and is LIST_ITEM
        // if that entry is set, VIEW_PROG if it is null.
        try {
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return LIST_ITEM;
            } else {
                return VIEW_PROG;
            }
        } catch (Exception e){
            // The exception is only refreshed here; it is neither logged nor rethrown.
            e.fillInStackTrace();
        }
        return LIST_ITEM;

    }


    /**
     * The entries and an ad row for every five of them; a null list yields zero rows, not a crash.
     */
    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null){
                // Example: 12 entries give 12 + 12 / 5 = 14 rows with ads at 5 and 11; 4 entries
                // give 4 rows and no ad; 10 entries give 12 rows, the last of them an ad.
                return categoryModels.size() + categoryModels.size() / 5;
            }

        } catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Example: position 4 is entry 4, position 6 is entry 5 (past the ad at 5), position 12 is
        // entry 10 (past the ads at 5 and 11). onBindViewHolder and getItemViewType never pass an
        // ad position here.
        return position - position / 6;
    }


    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ProgressViewHolder(View view) {
            super(view);
            progressBar  = view.findViewById(R.id.progressBar1);
        }

        /**
         * Only sets the bar spinning; the row shows no model data.
         */
        void bind() {
            progressBar.setIndeterminate(true);
        }
    }


    class AdsViewHolder extends RecyclerView.ViewHolder {

        AdView adView;
        AdsViewHolder(View itemView){
            super(itemView);
            adView=itemView.findViewById(R.id.adListLout);
        }

        void bind(){
            // A fresh ad request is made every time the row is bound, including when a recycled ad
            // holder is rebound as it scrolls back into view.
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


    class ArticleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mLatestImage, mVideoImage,mLatestNewsImage,mLikeImageView,mShareItemClick, mLikeBtn;
        TextView title,date,mLikeCnt, mViewCnt;

        ArticleListHolder(View itemView){
            super(itemView);
            this.root = itemView;
            mLatestImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mVideoImage =  itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);
            mLikeImageView = itemView.findViewById(R.id.heartLikeImg);
            mShareItemClick = itemView.findViewById(R.id.shareClick);
            mLikeBtn  = itemView.findViewById(R.id.like_btn);
            mViewCnt = itemView.findViewById(R.id.views_cnt);
            mLikeCnt = itemView.findViewById(R.id.like_cnt);


            // The whole row reports through click_listener; the like, heart and share views get
            // their own listeners in bind.
            itemView.setOnClickListener(this);
        }

        void bind(HomeModel menuModel) {

            FrameLayout.LayoutParams lp;

            WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The image height is a fixed share of the display height, recomputed on each bind: a
            // 1920-pixel-tall display gives (int) (1920 / 3.10) = 619 pixels, with the width
            // matching the parent.
            int height = (window != null ? window.getDefaultDisplay() : null).getHeight();

            if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.10));
            } else {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.10));
            }

            mLatestNewsImage.setLayoutParams(lp);
            // The title is parsed as HTML so markup in it is rendered rather than shown as tags.
            this.title.setText(Html.fromHtml(menuModel.getTitle()));
            this.date.setText(menuModel.getTime());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // Glide shows the grey placeholder while the image at getImageUrl loads into the
            // resized view.
            Glide.with(mContext).load(menuModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);

            // The play overlay is visible only when the format type is exactly "video".
            if (menuModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // "1" selects the red icon and any other value the plain one; a null value leaves
            // whatever icon the reused view last had.
            if (menuModel.getIsLiked() != null) {
                if (menuModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp,0,0,0);

            // A null view count leaves the previous text in place.
            if (menuModel.getViewsCnt() != null) {
                mViewCnt.setText(menuModel.getViewsCnt());
            }

            // Comment values "0" to "5" pick a reaction icon; any other non-null value leaves the
            // button's current icon; null shows the thumbs-up.
            if (menuModel.getComment() != null) {
                switch(menuModel.getComment()) {
                    case "0" :
                        mLikeBtn.setImageResource(R.drawable.ic_like);
                        break;
                    case "1" :
                        mLikeBtn.setImageResource(R.drawable.ic_heart);
                        break;
                    case "2" :
                        mLikeBtn.setImageResource(R.drawable.ic_happy);
                        break;
                    case "3" :
                        mLikeBtn.setImageResource(R.drawable.ic_surprise);
                        break;
                    case "4" :
                        mLikeBtn.setImageResource(R.drawable.ic_sad);
                        break;
                    case "5" :
                        mLikeBtn.setImageResource(R.drawable.ic_angry);
                        break;
                }
            } else {
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }

            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_thumbs_up,0);

            // The count beside the like button is getCommentsCnt, shown as "0" when it is null.
            if (menuModel.getCommentsCnt() != null) {
                mLikeCnt.setText(menuModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }

            // Listeners are set again on each bind; every one reports the list index of
            // getAdapterPosition, which may be NO_POSITION during a removal.
            mLikeBtn.setOnClickListener(view -> {
                iLikeListener.onLikeClick(index(getAdapterPosition()), view);
            });

            mLikeImageView.setOnClickListener(view -> {
                iArticleLikeListener.onHeartLikeClick(index(getAdapterPosition()), view);
            });

            mShareItemClick.setOnClickListener(view -> {
                iArticleShareListener.onArtShareClick(index(getAdapterPosition()), view);
            });

        }

        @Override
        public void onClick(View view) {
            // Row taps report the list index, not the adapter position, so callers can index
            // categoryModels directly.
            click_listener.onArticleClick(index(getAdapterPosition()), view);
        }
    }

    /**
     * Each setter replaces the single listener of its kind: article row, heart, share and like.
     */
    public void setOnArticleListener(IArticleListener mListener) {
        click_listener = mListener;
    }

    public void setOnArticleLikeListener(IArticleLikeListener listener) {
        iArticleLikeListener = listener;
    }

    public void setOnShareArtListener (IArticleShareListener mShareListener) {
        iArticleShareListener = mShareListener;
    }

    public void setOnLikeListener (ILikeListener mLikeClickListener) {
        iLikeListener =  mLikeClickListener;
    }

}
