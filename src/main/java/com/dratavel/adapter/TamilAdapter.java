/*
 * Turns a list of HomeModel entries into RecyclerView rows of three kinds: story rows, progress
 * rows for null entries, and an ad row after each run of five entries. getItemCount adds one slot
 * for every five entries. getItemViewType and onBindViewHolder both map an adapter position to a
 * list entry through index, and onCreateViewHolder inflates the layout for the chosen type. Story
 * rows fill their text, images and icons from the model and pass clicks to four listeners set from
 * outside, giving the list index rather than the adapter position. The list is the caller's own,
 * so the caller's changes are seen by later calls to these methods.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Display;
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

/**
 * Adapter for a list of HomeModel rows in which a null entry shows a progress row and an ad row
 * comes after every five entries.
 */
public class TamilAdapter extends RecyclerView.Adapter {
    /**
     * Used for the window service, the resources and the Glide loads in every story-row bind.
     */
    private Context mContext;
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder receives back; they only
     * have to differ from each other within this adapter.
     */
    private final int VIEW_ITEM=1;
    private final int VIEW_PROG=0;
    private final int AD_TYPE=2;

    /**
     * Holds the caller's list, not a copy; a null list gives no rows at all.
     */
    private ArrayList<HomeModel> categoryModels;
    /**
     * Each adapter has its own listeners.
     */
    private ITamilListener click_listener;
    /**
     * Each listener stays null until its setter is called, and it is read only when a click
     * happens.
     */
    private ITamilLikeListener iTamilLikeListener;
    private ITamilShareListener iTamilShareListener;
    private ILikeListener iLikeListener;

    /**
     * Stores both arguments as given.
     */
    public TamilAdapter(Context mContext,ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = mContext;
    }

    /**
     * Inflates one layout per view type; any code other than VIEW_ITEM or AD_TYPE, VIEW_PROG
     * included, gets the progress layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            vh=new TamilViewHolder(view);
        }else if (viewType==AD_TYPE){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            vh=new AdsViewHolder(view);
        } else{
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh=new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The model is read before the type check, so progress rows also need a valid index
            // even though they ignore it. An ad row has no model.
            HomeModel model = position % 6 == 5 ? null : categoryModels.get(index(position));
            switch (holder.getItemViewType()) {
                case VIEW_PROG:
                    ((ProgressViewHolder) holder).bind();
                    break;
                case VIEW_ITEM:
                    ((TamilViewHolder) holder).bind(model);
                    break;
                case AD_TYPE:
                    ((AdsViewHolder) holder).bind();
            }
        } catch (Exception e) {
            // Any exception while binding is caught here and only its stack trace is refilled, so
            // the row keeps what it showed before.
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null) {
                // One ad slot per full five entries: 10 entries give 10 + 2 = 12 rows, 7 entries
                // give 7 + 1 = 8, and 4 entries give no ad.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Reached when the list is null.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Positions 5, 11, 17 and so on, each after five entries, are ads.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return VIEW_ITEM;
            } else {
                return VIEW_PROG;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // An exception, such as an index past the end of the list, falls back to a progress row.
        return VIEW_PROG;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Each group of six positions holds five entries and then one ad, so one is subtracted for
        // each completed group: position 6 gives 6 - 1 = 5 and position 10 gives 10 - 1 = 9. The
        // bind and type code check for ad positions before calling this.
        return position - position / 6;
    }

    /**
     * Story row: binds one HomeModel and sends its clicks out with the list index.
     */
    class TamilViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title,date,mViewCnt,mLikeCnt;
        ImageView mLatestImage,mVideoImage,mLatestNewsImage,mLikeImageView,
        mShareItemClick,mLikeBtn;
        View root;
        /**
         * Looks up each child view once and makes the whole row clickable through onClick.
         */
        TamilViewHolder(View item) {
            super(item);
            root = item;
            mLatestImage = item.findViewById(R.id.newsImage);
            title = item.findViewById(R.id.homeTitle);
            date = item.findViewById(R.id.hoursTime);
            mShareItemClick = item.findViewById(R.id.shareClick);
            mLikeImageView = item.findViewById(R.id.heartLikeImg);
            mVideoImage = item.findViewById(R.id.loadImage);
            mLatestNewsImage = item.findViewById(R.id.newsDailyImage);
            mLikeBtn = item.findViewById(R.id.like_btn);
            mViewCnt = item.findViewById(R.id.views_cnt);
            mLikeCnt = item.findViewById(R.id.like_cnt);
            item.setOnClickListener(this);
        }

        void bind(HomeModel models) {

            // The image height is based on the full height of the default display, in pixels.
            WindowManager windowManager =(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
            int height = display.getHeight();
            FrameLayout.LayoutParams params;

            // Both branches give a full-width image whose height is the display height divided by
            // 3.1 and truncated to an int: a 1920-pixel display gives 619.
            if(mContext.getResources().getBoolean(R.bool.isTablet)){
                //tablet device
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (height / 3.1));
            }else {
                //smartphone devices
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (height / 3.1));

            }
            mLatestNewsImage.setLayoutParams(params);
            // The title is parsed as HTML, so its markup renders and its entities are decoded.
            title.setText(Html.fromHtml(models.getTitle()));
            date.setText(models.getTime());
            RequestOptions ops = new RequestOptions();
            ops.placeholder(R.drawable.ic_app_grey);
            // Glide shows the grey placeholder until the image at the model's URL is loaded into
            // the story image.
            Glide.with(mContext).load(models.getImageUrl()).apply(ops).into(mLatestNewsImage);
            // Only the exact text "video" shows the overlay; any other format hides it with GONE,
            // so a recycled row does not keep it.
            if (models.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // A null like flag leaves the icon as it was; "1" gives the red icon and any other
            // value the plain one.
            if(models.getIsLiked() !=null){
                if(models.getIsLiked().equals("1")){
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                }else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }
            mViewCnt.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            // With no view count the text is left unchanged, while the like count below falls back
            // to "0".
            if(models.getViewsCnt() !=null){
                mViewCnt.setText(models.getViewsCnt());
            }
            // Codes "0" to "5" choose a reaction icon, any other non-null code leaves the button
            // image unchanged, and a null code shows the thumbs-up.
            if(models.getComment() !=null){
                switch (models.getComment()){
                    case "0":
                        mLikeBtn.setImageResource(R.drawable.ic_like);
                        break;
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
                }
            }else {
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }
            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumbs_up, 0);
            if(models.getCommentsCnt() !=null){
                mLikeCnt.setText(models.getCommentsCnt());
            }else {
                mLikeCnt.setText("0");
            }

            // Listeners are read when the button is clicked, not when the row is bound, so the one
            // set last is used. They get the list index of getAdapterPosition, which can be
            // RecyclerView.NO_POSITION (-1) while the list is changing.
            mLikeBtn.setOnClickListener(v -> iLikeListener.onLikeClick(index(getAdapterPosition()),v));
            mLikeImageView.setOnClickListener(v -> iTamilLikeListener.onTamilLikeClick(index(getAdapterPosition()), v));
            mShareItemClick.setOnClickListener(v -> iTamilShareListener.onTamilShareClick(index(getAdapterPosition()), v));
        }

        /**
         * Taps on the row itself, not on the three buttons given listeners in bind, arrive here
         * and are passed on with the list index.
         */
        @Override
        public void onClick(View view) {
            click_listener.onTamilClick(index(getAdapterPosition()), view);
        }
    }


    /**
     * Each setter replaces any listener set before, so only one listener of each kind is kept.
     */
    public void setOnTamilListener(ITamilListener listener) {
        click_listener = listener;
    }

    public void setOnTamilLikeListener(ITamilLikeListener listener){
        iTamilLikeListener = listener;
    }

    public void setOnTamilShareListener(ITamilShareListener listener){
        iTamilShareListener = listener;
    }

    public void setOnLikeListener(ILikeListener listener){
        iLikeListener = listener;
    }

    /**
     * Row for a null entry: it shows an indeterminate spinner and has no click handling.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;
        ProgressViewHolder(View item){
            super(item);
            progressBar =item.findViewById(R.id.progressBar1);
        }
        void bind(){
            progressBar.setIndeterminate(true);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        AdsViewHolder(final View itemView) {
            super(itemView);
            adView=itemView.findViewById(R.id.adListLout);
        }

        /**
         * A new ad request is built and loaded on every bind, so an ad row that scrolls back into
         * view loads another ad.
         */
        void bind() {
            AdRequest adRequestView = new AdRequest.Builder().build();
            adView.loadAd(adRequestView);
        }
    }

    //Interfaces
    public interface ITamilListener {
        /**
         * position is the list index from index, not the adapter position.
         */
        void onTamilClick(int position, View v);
    }

    public interface ITamilLikeListener{
        void onTamilLikeClick(int position ,View v);
    }

    public interface ITamilShareListener{
        void onTamilShareClick(int position,View v);
    }

    public interface ILikeListener{
        void onLikeClick(int position,View v);
    }


}
