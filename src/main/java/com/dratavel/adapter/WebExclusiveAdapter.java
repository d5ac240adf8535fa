/*
 * Turns a list of HomeModel news entries into RecyclerView rows of three kinds: story cards,
 * banner ad rows and loading spinners. getItemCount adds one ad slot per five entries,
 * getItemViewType picks the kind for each adapter position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The private index helper maps an adapter
 * position back to a list index, and every click handler passes that list index, not the adapter
 * position, to the listener the host registered. The constructor keeps the caller's list itself,
 * so entries the host later adds or removes, including a null placeholder, are read on the next
 * type lookup or bind.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratavel.R;
import com.dratavel.model.HomeModel;

import java.util.ArrayList;

/**
 * Feeds a list of news rows where a banner ad row comes after every five entries (5, 11, 17...),
 * and a null entry shows a loading spinner.
 */
public class WebExclusiveAdapter extends RecyclerView.Adapter {

    /**
     * Entries may be null, and a null becomes a progress row. The list is read on every type
     * lookup and bind, so its size must agree with what the RecyclerView was last told.
     */
    private ArrayList<HomeModel> categoryModels;
    /**
     * Used for the window service, resources and Glide on every story bind, so it has to stay
     * valid while the list is on screen.
     */
    private Context mContext;
    /**
     * Each adapter has its own four listeners.
     */
    private ILikeListener iLikeListener;
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaListener click_listener;
    private IIndiaShareListener iIndiaShareListener;

    //Items
    private static final int LIST_ITEM = 0;
    /**
     * View-type ids used by onCreateViewHolder and onBindViewHolder. They must stay distinct.
     * WorldAdapter uses 0 and 1 the other way round, so holders can't be shared between the two
     * adapters by id.
     */
    private final int VIEW_PROG = 1;

    //AdMobPosition & Ads
    private final int AD_TYPE = 2;
    public WebExclusiveAdapter(Context mContext, ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks one of three layouts for the id from getItemViewType. That method can only return
        // these three ids, its fallback included, so the null at the end is not reached.
        if (viewType == LIST_ITEM) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            return new IndiaViewHolder(listItem);
        }else if (viewType == AD_TYPE) {
            View ads = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            return new AdsViewHolder(ads);
        }else if (viewType == VIEW_PROG) {
            View progress = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(progress);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a progress row the fetched model is null and goes unused. An index past the end of
        // the list throws here, and the catch below drops it, so the holder keeps whatever it
        // showed before.
        try {
            // The model is fetched before the switch; an ad slot has none.
            HomeModel homeModel = position % 6 == 5 ? null : categoryModels.get(index(position));
                switch (holder.getItemViewType()) {
                    case VIEW_PROG:
                        ((ProgressViewHolder) holder).bind();
                        break;
                    case AD_TYPE:
                        ((AdsViewHolder) holder).bind();
                        break;
                    case LIST_ITEM:
                        ((IndiaViewHolder) holder).bind(homeModel);
                        break;
                }
        }catch(Exception e){
            // fillInStackTrace only resets the trace on the caught exception. Nothing is logged or
            // rethrown, so a failed bind shows no error.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Adds one ad slot per full group of five entries, rounded down. Example: 12 entries
            // give 12 + 12 / 5 = 14 rows, with ads at 5 and 11. Four entries give 4 rows and no
            // ad, and a null list gives 0.
            return (categoryModels != null ? categoryModels.size() + categoryModels.size() / 5 : 0);
        }catch(Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // An ad slot comes after every five entries. Example: 0 to 4 are stories, 5 and 11
            // are ads, 6 is a story. A null entry is treated as the load-more placeholder and
            // becomes a progress row.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return LIST_ITEM;
            } else return VIEW_PROG;
        }catch(Exception e){
            e.fillInStackTrace();
        }
        // Reached only when the lookup throws, for example on an index past the end of the list.
        // The row is then created as a story card.
        return LIST_ITEM;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Subtracts the number of ad slots up to this position. Example: position 7 gives 7 - 7 /
        // 6 = 6, and position 13 gives 13 - 2 = 11. Integer division truncates, so -1 stays -1.
        return position - position / 6;
    }

    //set onIndiaClick Listener for activity...
    public void setOnIndiaListener(IIndiaListener iIndiaListener) {
        // Each setter must be called before its view can be tapped, because the handlers call
        // their listener with no null check.
        click_listener = iIndiaListener;
    }

    //set onLike Listener for activity....
    public void setOnIndiaLikeListener(IIndiaLikeListener iIndiaLikeListener) {
        this.iIndiaLikeListener = iIndiaLikeListener;
    }

    //set onShare Listener for activity....
    public void setOnShareIndiaListener(IIndiaShareListener iIndiaShareListener) {
        this.iIndiaShareListener = iIndiaShareListener;
    }

    //set onLike Listener for Like emoji
    public void setOnLikeListener(ILikeListener iLikeListener) {
        this.iLikeListener = iLikeListener;
    }


    //OnIndiaListener interface
    public interface IIndiaListener {
        /**
         * Fired by a tap anywhere on a story row. It gets the list index produced by index() and
         * the row view.
         */
        void onIndiaClick(int position, View v);
    }

    //OnIndiaLikeListener interface
    public interface IIndiaLikeListener {
        /**
         * Fired by the heart image, mLikeImageView, not by the reaction button.
         */
        void onIndiaLikeClick(int position, View view);
    }

    //OnLikeListener
    public interface ILikeListener {
        /**
         * Fired by the reaction button, mLikeBtn, whose icon follows getComment.
         */
        void onLikeClick(int position, View view);
    }

    //OnShareIndiaListener
    public interface IIndiaShareListener {
        /**
         * Fired by the share icon, with the list index of its row.
         */
        void onIndiaShareClick(int position, View view);
    }

    //IndiaViewHolder class
    class IndiaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mLatestImage;
        TextView title, date;
        ImageView mShareItemClick, mVideoImage;
        ImageView mLatestNewsImage;
        ImageView mLikeImageView;
        ImageView mLikeBtn;
        TextView mViewCnt, mLikeCnt;

        /**
         * Looks up every child once per inflated view and makes the whole row the target for
         * onClick. The child views get their own handlers in bind.
         */
        IndiaViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mLatestImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mShareItemClick = itemView.findViewById(R.id.shareClick);
            mVideoImage = itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);

            mLikeImageView = itemView.findViewById(R.id.heartLikeImg);
            mLikeBtn = itemView.findViewById(R.id.like_btn);
            mViewCnt = itemView.findViewById(R.id.views_cnt);
            mLikeCnt = itemView.findViewById(R.id.like_cnt);
            itemView.setOnClickListener(this);
        }

        void bind(HomeModel homeModel) {
            //for show(dynamic assign image height)
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The image gets about a third of the display height. Example: 1920 / 3.1 = 619.35,
            // which the cast cuts to 619 pixels.
            int height = (wm != null ? wm.getDefaultDisplay() : null).getHeight();
            boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
            if (!isTablet) {
                mLatestNewsImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height / 3.1)));
            } else {
                mLatestNewsImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height / 3.1)));
            }
            // Titles may hold HTML markup, which Html.fromHtml turns into styled text.
            title.setText(Html.fromHtml(homeModel.getTitle()));
            date.setText(homeModel.getTime());
            RequestOptions requestOptionsGrey = new RequestOptions();
            requestOptionsGrey = requestOptionsGrey.placeholder(R.drawable.ic_app_grey);

            // Shows the grey placeholder until the image at getImageUrl arrives. Calling into()
            // again on a reused view cancels that view's earlier load.
            Glide.with(mContext).load(homeModel.getImageUrl())
                    .apply(requestOptionsGrey)
                    .into(mLatestNewsImage);

            String videoText = "video";
            // Only an exact, case-sensitive "video" shows the overlay. A null format type throws
            // here, and the catch in onBindViewHolder ends the bind.
            if (homeModel.getFormatType().equals(videoText)) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // "1" shows the red icon and any other value the plain one. A null value leaves the
            // icon the reused view already had.
            if (homeModel.getIsLiked() != null) {
                if (homeModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            // A null count leaves the text from the view's previous row.
            if (homeModel.getViewsCnt() != null) {
                String viewCount = homeModel.getViewsCnt();
                mViewCnt.setText(viewCount);
            }

            if (homeModel.getComment() != null) {
                // Maps each reaction code from "0" to "5" to its own drawable. A null code shows
                // the thumbs-up, and any other string leaves the current icon.
                switch (homeModel.getComment()) {
                    case "1":
                        mLikeBtn.setImageResource(R.drawable.ic_heart);
                        break;
                    case "2":
                        mLikeBtn.setImageResource(R.drawable.ic_happy);
                        break;
                    case "3":
                        mLikeBtn.setImageResource(R.drawable.ic_surprise);
                        break;
                    case "4":
                        mLikeBtn.setImageResource(R.drawable.ic_sad);
                        break;
                    case "5":
                        mLikeBtn.setImageResource(R.drawable.ic_angry);
                        break;
                    case "0":
                        mLikeBtn.setImageResource(R.drawable.ic_like);
                        break;
                }
            } else {
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }
            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumbs_up, 0);
            // A null count shows "0". The thumbs-up drawable sits to the right of the number.
            if (homeModel.getCommentsCnt() != null) {
                String likeCount = homeModel.getCommentsCnt();
                mLikeCnt.setText(likeCount);
            } else {
                mLikeCnt.setText("0");
            }

            //click listener
            mLikeBtn.setOnClickListener(view -> {
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and so can its list index, so handlers must check it.
                iLikeListener.onLikeClick(index(getAdapterPosition()), view);
            });

            //for like
            mLikeImageView.setOnClickListener(view -> {
                // New handlers are attached on each bind. They read getAdapterPosition() when
                // tapped, so they stay correct after rows shift.
                iIndiaLikeListener.onIndiaLikeClick(index(getAdapterPosition()), view);
            });

            mShareItemClick.setOnClickListener(view -> {
                iIndiaShareListener.onIndiaShareClick(index(getAdapterPosition()), view);
            });
        }

        @Override
        public void onClick(View view) {
            // Uses the listener from setOnIndiaListener and the same position mapping as the child
            // views.
            click_listener.onIndiaClick(index(getAdapterPosition()), view);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {

        AdView adView;

        AdsViewHolder(View itemView) {
            super(itemView);
            // Finds the banner inside list_ads_item.
            adView = itemView.findViewById(R.id.adListLout);
        }

        /**
         * Builds and loads a new request on every bind, so an ad slot that scrolls back into view
         * asks for a new ad.
         */
        void bind() {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);

        }

        void bind() {
            // The spinner carries no data, so binding only sets indeterminate mode.
            progressBar.setIndeterminate(true);
        }
    }

}
