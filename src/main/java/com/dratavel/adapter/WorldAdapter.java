/*
 * Lays out HomeModel entries as story cards, with a banner ad row after every five entries and a
 * spinner row for each null entry. getItemCount makes room for the ad slots, getItemViewType sorts
 * each position into one of three kinds, and onBindViewHolder fills the holder inflated for that
 * kind. Clicks on a story row go to four listeners the host sets, and each receives the list index
 * that index() computes, not the raw adapter position. The list passed in is kept itself, not
 * copied, so the host's later changes are what the next bind reads.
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
 * Same layout rules as WebExclusiveAdapter: a banner ad row comes after every five entries, and a
 * null entry shows a spinner.
 */
public class WorldAdapter extends RecyclerView.Adapter {

    private ArrayList<HomeModel> categoryModels;
    /**
     * Used for the window service, resources and Glide each time a story row binds.
     */
    private Context mContext;
    /**
     * Each adapter has its own listeners.
     */
    private IWorldShareListener iWorldShareListener;
    private IWorldLikeListener iWorldLikeListener;
    private ILikeListener iLikeListener;
    private IWorldListener click_listener;

    //Items
    private final int VIEW_ITEM = 1;
    /**
     * Here 1 means a story and 0 a spinner. onBindViewHolder branches on these ids too, so they
     * must match the values getItemViewType returns.
     */
    private final int VIEW_PROG = 0;

    //AdMobPosition & Ads
    private final int AD_TYPE = 2;
    public WorldAdapter(Context mContext, ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any id other than VIEW_ITEM and AD_TYPE, VIEW_PROG included, gets the spinner layout, so
        // this method always returns a holder.
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            viewHolder = new WorldViewHolder(v);
        } else if (viewType==AD_TYPE){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            viewHolder = new AdsViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        try{
            // Positions 5, 11, 17 and so on, each after five entries, are ads.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if(categoryModels.get(index(position))!=null){
                return VIEW_ITEM;
            }else
                return VIEW_PROG;
        }catch(Exception e){
            e.fillInStackTrace();
        }
        // Reached only when the lookup throws, for example on an index past the list end. That
        // position then shows a spinner instead of a story.
        return VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is fetched even for spinner rows, where it is null and unused. Any exception
        // in the lookup or a bind is swallowed below, leaving the row as it was.
        try {
            // Ad slots have no model.
            HomeModel model = position % 6 == 5 ? null : categoryModels.get(index(position));
            switch (holder.getItemViewType()) {
                case VIEW_PROG:
                    ((ProgressViewHolder) holder).bind();
                    break;
                case AD_TYPE:
                    ((AdsViewHolder) holder).bind();
                    break;
                case VIEW_ITEM:
                    ((WorldViewHolder) holder).bind(model);
                    break;
            }
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Adds one ad row per complete group of five entries. Example: 11 entries give 11 + 2
            // = 13 rows, with ads at positions 5 and 11, and position 12 maps to entry 10. A null
            // list gives 0.
            return (categoryModels != null ? categoryModels.size() + categoryModels.size() / 5 : 0);
        }catch(Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Removes the ads shown at or before this position. Example: position 6 maps to entry 5,
        // and position 12 to entry 10.
        return position - position / 6;
    }

    //set onWorldListener Listener for activity
    public void setOnWorldListener(IWorldListener iWorldListener){
        // The four setters must all run before the matching views are tapped, because the handlers
        // call their listeners directly.
        click_listener=iWorldListener;
    }

    public void setOnWorldLikeListener(IWorldLikeListener iWorldLikeListener) {
        this.iWorldLikeListener = iWorldLikeListener;
    }

    public void setOnWorldShareListener(IWorldShareListener iWorldShareListener) {
        this.iWorldShareListener = iWorldShareListener;
    }

    public void setOnLikeListener(ILikeListener iLikeListener) {
        this.iLikeListener = iLikeListener;
    }

    //OnWorldListener interface
    public interface IWorldListener{
        /**
         * Sent for a tap on the row itself, with the list index and the row view.
         */
        void onWorldClick(int position, View v);
    }

    //OnWorldLikeListener interface
    public interface IWorldLikeListener{
        /**
         * Sent from the heart image, not from the reaction button.
         */
        void onWorldLikeClick(int position, View v);
    }

    //OnLikeListener
    public interface ILikeListener{
        /**
         * Sent from the reaction button, whose icon shows the entry's comment code.
         */
        void onLikeClick(int position, View v);
    }

    //OnWorldShareListener
    public interface IWorldShareListener{
        /**
         * Sent from the share icon with that row's list index.
         */
        void onWorldShareClick(int position, View view);
    }

    //WorldViewHolder class
    class WorldViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mShareItemClick, mLatestImage;
        TextView title, date;
        ImageView mVideoImage;
        ImageView mLatestNewsImage;
        ImageView mLikeImageView;
        ImageView mLikeBtn;
        TextView mViewCnt, mLikeCnt;

        /**
         * Resolves each child view once per inflated row and sends whole-row taps to onClick.
         */
        WorldViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mShareItemClick = itemView.findViewById(R.id.shareClick);
            mLatestImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mVideoImage = itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);

            mLikeImageView = itemView.findViewById(R.id.heartLikeImg);
            mLikeBtn = itemView.findViewById(R.id.like_btn);
            mViewCnt = itemView.findViewById(R.id.views_cnt);
            mLikeCnt = itemView.findViewById(R.id.like_cnt);

            itemView.setOnClickListener(this);
        }

        void bind(HomeModel worldModel){
            //for show(dynamic assign image height)
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The image height is the display height divided by 3.1, cut to an int. Example: 2400
            // gives 774.
            int height = (wm!=null?wm.getDefaultDisplay():null).getHeight();
            boolean isTablet= mContext.getResources().getBoolean(R.bool.isTablet);
            if(!isTablet) {
                mLatestNewsImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height / 3.1)));
            }else{
                mLatestNewsImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height / 3.1)));
            }
            // Html.fromHtml renders any markup in the title as styled text.
            title.setText(Html.fromHtml(worldModel.getTitle()));
            date.setText(worldModel.getTime());
            RequestOptions requestOptionsGrey = new RequestOptions();
            requestOptionsGrey = requestOptionsGrey.placeholder(R.drawable.ic_app_grey);
            // The grey drawable shows until Glide has the image at getImageUrl. Binding a reused
            // view starts a new load for it.
            Glide.with(mContext).load(worldModel.getImageUrl())
                    .apply(requestOptionsGrey)
                    .into(mLatestNewsImage);
            // Only the exact string "video" shows the overlay. A null format throws, and
            // onBindViewHolder drops the rest of this bind.
            if(worldModel.getFormatType().equals("video")){
                mVideoImage.setVisibility(View.VISIBLE);
            }else{
                mVideoImage.setVisibility(View.GONE);
            }
            // A null flag leaves the previous row's icon in place, and "1" picks the red one.
            if(worldModel.getIsLiked()!=null) {
                if (worldModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }
            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp,0,0,0);
            // The view count text is updated only when the value is not null.
            if(worldModel.getViewsCnt()!=null) {
                String viewCount = worldModel.getViewsCnt();
                mViewCnt.setText(viewCount);
            }
            // Reaction codes "0" to "5" each choose one icon, null chooses the thumbs-up, and an
            // unknown code keeps whatever icon was there.
            if(worldModel.getComment()!=null) {
                switch (worldModel.getComment()){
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
            }else{
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }
            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_thumbs_up,0);
            // A missing count is shown as "0", next to the thumbs-up drawn on its right.
            if(worldModel.getCommentsCnt()!=null) {
                String likeCount = worldModel.getCommentsCnt();
                mLikeCnt.setText(likeCount);
            }else{
                mLikeCnt.setText("0");
            }

            //click listener
            mLikeBtn.setOnClickListener(view -> {
                // Throws if setOnLikeListener was never called; the list index may be NO_POSITION
                // during removal.
                iLikeListener.onLikeClick(index(getAdapterPosition()),view);
            });

            //for like
            mLikeImageView.setOnClickListener(view -> iWorldLikeListener.onWorldLikeClick(index(getAdapterPosition()),view));
            mShareItemClick.setOnClickListener(view -> {
                // Like the other child handlers, this one is replaced on each bind and reads the
                // position only when tapped.
                iWorldShareListener.onWorldShareClick(index(getAdapterPosition()),view);
            });
        }

        @Override
        public void onClick(View view) {
            // Routes whole-row taps to the listener from setOnWorldListener, using the same index
            // mapping.
            click_listener.onWorldClick(index(getAdapterPosition()),view);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder{

        AdView adView;

        AdsViewHolder(View itemView) {
            super(itemView);
            adView=itemView.findViewById(R.id.adListLout);
        }

        /**
         * Requests a new banner every time this row is bound, not only when the holder is created.
         */
        void bind(){
            AdRequest request =new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar =  v.findViewById(R.id.progressBar1);

        }
        void bind(){
            // Puts the bar in indeterminate mode. Spinner rows carry no data.
            progressBar.setIndeterminate(true);
        }
    }

}
