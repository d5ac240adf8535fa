/*
 * Feeds a RecyclerView from an ArrayList of HomeModel entries, where position % 6 == 5 is an ad
 * row and index maps other positions back to list entries for binding and for every click
 * callback. Entry rows take their title, time, image, format badge, like state, reaction icon and
 * counters from the model. Taps go to four listener interfaces set through the setOn methods.
 * Unlike the cinema adapter, onCreateViewHolder has no exception guard, so a failed inflate
 * propagates; type lookup, binding and counting still catch and drop their exceptions.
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

/**
 * Same row scheme as the cinema feed: items, an ad after every five entries, and a
 * progress row for null entries.
 */
public class ExclusiveAdapter extends RecyclerView.Adapter {
    private ArrayList<HomeModel> categoryModels;
    private Context mContext;
    /**
     * Each adapter has its own listeners.
     */
    private IWorldListener click_listener;
    private IWorldShareListener iWorldShareListener;
    /**
     * Type codes shared by getItemViewType and onCreateViewHolder. Anything but VIEW_ITEM or
     * AD_TYPE, including the VIEW_PROG fallback, becomes a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int AD_TYPE = 2;
    private ILikeListener iLikeListener;
    private IWorldLikeListener iWorldLikeListener;

    public ExclusiveAdapter(Context context, ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // No try/catch here, so an inflate failure reaches RecyclerView instead of returning null.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            vh = new WorldViewHolder(v);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            vh = new AdsViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: positions 0 to 4 are items, 5 and 11 are ads; a null entry or a failed lookup
        // returns 0, the progress row.
        int viewType = VIEW_PROG;
        try {
            // an ad slot after every five entries
            viewType = position % 6 == 5 ? AD_TYPE :
                    (categoryModels.get(index(position)) != null ? VIEW_ITEM : VIEW_PROG);


        } catch (Exception e) {
            // The exception is only refreshed with fillInStackTrace; nothing is logged or
            // rethrown.
            e.fillInStackTrace();
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An out-of-range index makes get throw; the catch then leaves the holder showing its old
        // content.
        try {
            // An ad slot has no entry of its own.
            HomeModel homeModel = position % 6 == 5 ? null : categoryModels.get(index(position));

            // The switch uses the type the holder was created with, which RecyclerView matched to
            // getItemViewType for this position.
            switch (holder.getItemViewType()) {
                case VIEW_ITEM:
                    ((WorldViewHolder) holder).bind(homeModel);
                    break;
                case VIEW_PROG:
                    ((ProgressViewHolder) holder).bind();
                    break;
                case AD_TYPE:
                    ((AdsViewHolder) holder).bind();
                    break;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null) {
                // Adds one ad row per five entries, using integer division. For example, 7 entries
                // give 7 + 1 = 8 rows, with the ad at position 5 and entries 5 and 6 at positions
                // 6 and 7.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Each completed group of six positions holds one ad, so that many are subtracted:
        // position 11 is the second ad, and position 10 maps to 10 - 1 = 9.
        return position - position / 6;
    }

    /**
     * Row taps call this listener from onClick; set it before rows can be tapped.
     */
    public void setOnWorldListener(IWorldListener clickListener) {
        this.click_listener = clickListener;
    }

    /**
     * Receives taps on the heart image, with the list index.
     */
    public void setOnWorldLikeListener(IWorldLikeListener worldLikeListener) {
        this.iWorldLikeListener = worldLikeListener;
    }

    /**
     * Receives taps on the share image, with the list index.
     */
    public void setOnWorldShareListener(IWorldShareListener worldShareListener) {
        this.iWorldShareListener = worldShareListener;
    }

    /**
     * Receives taps on the reaction button, with the list index.
     */
    public void setOnLikeListener(ILikeListener likeListener) {
        this.iLikeListener = likeListener;
    }

    public interface IWorldListener {
        void onWorldClick(int position, View v);
    }

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    public interface IWorldLikeListener {
        void onWorldLikeClick(int position, View v);
    }

    public interface IWorldShareListener {
        void onWorldShareClick(int position, View v);
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adListLout);
        }

        void bind() {
            // Every bind builds a fresh AdRequest, so scrolling an ad row back into view starts a
            // new load.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }

        void bind() {
            // Spins without showing a progress value.
            progressBar.setIndeterminate(true);
        }
    }

    class WorldViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mShareItemClick, mLatestImage;
        TextView title, mViewCnt, mLikeCnt;
        ImageView mVideoImage, mLatestNewsImage, mLikeImageView, mLikeBtn;
        TextView date;
        View root;

        WorldViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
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
            // Row taps go to onClick, which forwards them to the IWorldListener.
            itemView.setOnClickListener(this);
        }

        void bind(HomeModel homeModel) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            // Pixel height of the default display. The image height below is this divided by 3.1
            // and truncated: 2400 / 3.1 gives 774.
            int height = (wm != null ? wm.getDefaultDisplay() : null).getHeight(); // Deprecated
            boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
            FrameLayout.LayoutParams params;
            // Tablet and phone branches build the same full-width parameters.
            if (isTablet) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.1));
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.1));
            }
            mLatestNewsImage.setLayoutParams(params);
            // HTML markup in the title is rendered rather than shown as text.
            title.setText(Html.fromHtml(homeModel.getTitle()));
            date.setText(homeModel.getTime());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // The grey app drawable is shown until Glide finishes loading the model's image URL.
            Glide.with(mContext).load(homeModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);

            if (homeModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // A null isLiked leaves the heart image unchanged, so a reused holder keeps what its
            // last entry showed.
            if (homeModel.getIsLiked() != null) {
                if (homeModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            if (homeModel.getViewsCnt() != null) {
                mViewCnt.setText(homeModel.getViewsCnt());
            }

            if (homeModel.getComment() != null) {
                // String codes 0 to 5 choose among six reaction icons. Other codes leave the
                // button's image untouched, and only a null code gives the thumbs-up.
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

            // A null count is shown as 0.
            if (homeModel.getCommentsCnt() != null) {
                mLikeCnt.setText(homeModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }

            // These handlers are replaced on every bind. Each reads getAdapterPosition at tap
            // time, converts it with index, and calls its listener without a null check, so all
            // three listeners must be set before taps.
            mLikeBtn.setOnClickListener(view -> iLikeListener.onLikeClick(index(getAdapterPosition()), view));
            mLikeImageView.setOnClickListener(view -> iWorldLikeListener.onWorldLikeClick(index(getAdapterPosition()), view));
            mShareItemClick.setOnClickListener(view -> iWorldShareListener.onWorldShareClick(index(getAdapterPosition()), view));
        }

        @Override
        public void onClick(View view) {
            // Passes the entry's list index, not the adapter position, to the row listener.
            click_listener.onWorldClick(index(getAdapterPosition()), view);
        }
    }
}
