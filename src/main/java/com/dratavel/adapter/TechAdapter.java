/*
 * Builds RecyclerView rows from a list of HomeModel entries, putting an ad row after every five
 * entries and a progress row wherever an entry is null. getItemViewType and onBindViewHolder both
 * map positions to list entries through index, and getItemCount reserves one extra slot for every
 * five entries. onCreateViewHolder inflates the matching layout. The story holder fills its views
 * from the model and hands clicks to four listeners set from outside, each time with the list
 * index. The adapter holds the caller's list directly, so entries the caller adds or sets to null
 * are picked up by later calls.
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

public class TechAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself; null entries become progress rows and a null list gives no rows.
     */
    private ArrayList<HomeModel> categoryModels;
    /**
     * Used by each story bind for the window service, the resources and Glide.
     */
    private Context mContext;
    /**
     * View-type codes. Here the story row is 0 and the progress row is 1; the numbers only matter
     * within this adapter, since the same values flow from getItemViewType into
     * onCreateViewHolder.
     */
    private static final int LIST_ITEM = 0;
    private final int VIEW_PROG=1;
    private final int AD_TYPE=2;

    /**
     * Each adapter has its own listeners.
     */
    private IIndiaListener click_listener;
    /**
     * Listeners are null until set and are read at click time.
     */
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaShareListener iIndiaShareListener;
    private ILikeListener iLikeListener;

    /**
     * Keeps both references as given.
     */
    public TechAdapter(Context activity, ArrayList<HomeModel> homeModels) {

        this.categoryModels = homeModels;
        this.mContext = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the three codes that getItemViewType produces are handled; any other code makes
        // this return null.
        if (viewType == LIST_ITEM) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            return new IndiaViewHolder(itemview);
        } else if (viewType == AD_TYPE){
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            return new AdsViewHolder(itemview);
        }
        else if (viewType == VIEW_PROG){
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
        return new ProgressViewHolder(itemview);
    }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // The model is fetched before the type check, so every position but an ad row's needs
            // a valid index.
            HomeModel model = position % 6 == 5 ? null : categoryModels.get(index(position));
            switch (holder.getItemViewType()){
                case LIST_ITEM:
                    ((IndiaViewHolder)holder).bind(model);
                    break;
                case VIEW_PROG:
                    ((ProgressViewHolder)holder).bind();

                    break;
                case AD_TYPE:
                    ((AdsViewHolder)holder).bind();
                    break;
            }
        } catch (Exception e) {
            // Exceptions while binding are swallowed after their stack trace is refilled, which
            // leaves the row's earlier content in place.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null) {
                // Adds one ad row per full five entries: 5 entries give 6 rows, and 12 entries
                // give 12 + 2 = 14.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Reached only when the list is null.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Positions 5, 11, 17 and so on, each after five entries, are ads.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return LIST_ITEM;
            } else {
                return VIEW_PROG;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // An exception here, such as an index past the end of the list, falls back to the story
        // type; onBindViewHolder then hits the same exception and leaves the row unbound.
        return LIST_ITEM;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Subtracts one for each completed group of six positions (five entries and an ad):
        // position 7 gives 7 - 1 = 6 and position 13 gives 13 - 2 = 11.
        return position - position / 6;
    }

    /**
     * Story row holder; it keeps its child views and passes its clicks on with the list index.
     */
    class IndiaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, date,mViewCnt,mLikeCnt;
        ImageView mLatestImage,mVideoImage,mLatestNewsImage,mLikeImageView,
        mShareItemClick,mLikeBtn;
        View root;
        IndiaViewHolder(View rootview) {
            super(rootview);

            root = rootview;
            mLatestImage = rootview.findViewById(R.id.newsImage);
            title = rootview.findViewById(R.id.homeTitle);
            date = rootview.findViewById(R.id.hoursTime);
            mShareItemClick = rootview.findViewById(R.id.shareClick);
            mVideoImage = rootview.findViewById(R.id.loadImage);
            mLatestNewsImage = rootview.findViewById(R.id.newsDailyImage);
            mLikeImageView = rootview.findViewById(R.id.heartLikeImg);
            mLikeBtn = rootview.findViewById(R.id.like_btn);
            mViewCnt = rootview.findViewById(R.id.views_cnt);
            mLikeCnt = rootview.findViewById(R.id.like_cnt);

            // The row itself is clickable and reports to onClick.
            rootview.setOnClickListener(this);
        }

        void bind(HomeModel models )
        {
            // The display height in pixels sets the story image height below.
            WindowManager windowManager =(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
            int height = display.getHeight();
            FrameLayout.LayoutParams params;

            // The tablet and phone branches set the same size: full width, and the display height
            // divided by 3.1 and truncated, so 2400 pixels give 774.
            if(mContext.getResources().getBoolean(R.bool.isTablet)){
                //tablet device
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (height / 3.1));
            }else {
                //smartphone devices
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) (height / 3.1));

            }
            mLatestNewsImage.setLayoutParams(params);
            // Html.fromHtml renders the markup in the title rather than showing its tags.
            title.setText(Html.fromHtml(models.getTitle()));
            date.setText(models.getTime());
            RequestOptions ops = new RequestOptions();
            ops.placeholder(R.drawable.ic_app_grey);
            // Glide shows the grey placeholder while the image URL loads into the story image.
            Glide.with(mContext).load(models.getImageUrl()).apply(ops).into(mLatestNewsImage);
            // The overlay shows only for the exact format text "video" and is hidden otherwise,
            // which also clears it on recycled rows.
            if(models.getFormatType().equals("video")){
            mVideoImage.setVisibility(View.VISIBLE);
            }else {
                mVideoImage.setVisibility(View.GONE);
            }

            // With a null flag the icon keeps whatever a previous bind set; "1" shows the red one,
            // and anything else the plain one.
            if(models.getIsLiked() !=null){
                if(models.getIsLiked().equals("1")){
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                }else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            // A null view count leaves the old text in place.
            if(models.getViewsCnt() !=null){
                mViewCnt.setText(models.getViewsCnt());
            }
            // Reaction codes "0" through "5" pick an icon and other non-null codes change nothing;
            // a null code shows the thumbs-up.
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
            // The like count shows "0" when it is missing.
            if(models.getCommentsCnt() !=null){
                mLikeCnt.setText(models.getCommentsCnt());
            }else {
                mLikeCnt.setText("0");
            }

            // Listeners are looked up at click time and get the list index, which can be
            // NO_POSITION (-1) during layout changes.
            mLikeBtn.setOnClickListener(v -> iLikeListener.onLikeClick(index(getAdapterPosition()),v));
            mLikeImageView.setOnClickListener(v -> iIndiaLikeListener.onIndiaLikeClick(index(getAdapterPosition()), v));
            mShareItemClick.setOnClickListener(v -> iIndiaShareListener.onIndiaShareClick(index(getAdapterPosition()), v));
        }

        /**
         * Taps on the row outside its three buttons end here, so the click listener has to be set
         * before any such tap.
         */
        @Override
        public void onClick(View view) {
            click_listener.onIndiaClick(index(getAdapterPosition()), view);
        }
    }


    /**
     * Each setter replaces the previous listener of its kind.
     */
    public void setOnIndiaListener(IIndiaListener listener) {
        click_listener = listener;
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener listener){
        iIndiaLikeListener = listener;
    }

    public void setOnShareIndiaListener(IIndiaShareListener listener){
        iIndiaShareListener = listener;
    }

    public void setOnLikeListener(ILikeListener listener){
        iLikeListener = listener;
    }

    /**
     * The int passed to these callbacks is the list index from index, not the adapter position.
     */
    public interface IIndiaListener {
        void onIndiaClick(int position, View v);
    }

    public interface IIndiaLikeListener{
        void onIndiaLikeClick(int position ,View v);
    }

    public interface IIndiaShareListener{
        void onIndiaShareClick(int position,View v);
    }

    public interface ILikeListener{
        void onLikeClick(int position,View v);
    }

    /**
     * Progress row for null entries; bind only turns on the indeterminate spinner.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder{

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
         * Builds and loads a fresh ad request on each bind of an ad row.
         */
        void bind() {
            AdRequest adRequestView = new AdRequest.Builder().build();
            adView.loadAd(adRequestView);
        }
    }
}
