/*
 * Builds a mixed RecyclerView feed from a list of HomeModel entries: story cards, one banner ad
 * row after every five entries, and a spinner row wherever the list holds null. getItemCount sizes
 * the feed with the extra ad rows. getItemViewType chooses each row's kind, and onCreateViewHolder
 * and onBindViewHolder create and fill the matching holder. index converts adapter positions to
 * list indexes for both the lookups and the four click listeners, which need to be set before
 * their views can be tapped.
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

public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's own list, not a copy, so later changes to it appear after the adapter
     * is notified.
     */
    private ArrayList<HomeModel> categoryModels;
    /**
     * Source of the window service, the isTablet flag and the Glide request during binding.
     */
    private Context mContext;
    /**
     * Each adapter has its own listeners.
     */
    private IVideoListener click_listener;
    /**
     * These stay null, as click_listener does, until their setters are called, and each is used
     * only when its view is tapped.
     */
    private IVideoLikeListener iVideoLikeListener;
    private IVideoShareListener iVideoShareListener;
    private VideoAdapter.ILikeListener iLikeListener;

    /**
     * Here VIEW_PROG is 0 and VIEW_ITEM is 1. getItemViewType also returns VIEW_PROG when its
     * lookup fails, and onCreateViewHolder builds a loading row for any code other than the story
     * and ad codes.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int AD_TYPE = 2;

    /**
     * The list is kept by reference; when it is null, getItemCount reports no rows.
     */
    public VideoAdapter(Context context, ArrayList<HomeModel> itemList) {
        this.categoryModels = itemList;
        this.mContext = context;
    }

    /**
     * Inflates list_tamil_item for story rows and list_ads_item for ads, and in every other case
     * inflates progressbar.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            viewHolder = new VideoViewHolder(view);
        } else if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            viewHolder = new AdsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * The holder's stored view type drives the cast, so each holder is bound as the class
     * onCreateViewHolder made for that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The list lookup happens before the type dispatch, so an out-of-range position skips
            // binding entirely. An ad row has no entry.
            final HomeModel cModel = position % 6 == 5 ? null : categoryModels.get(index(position));
            int rowType = holder.getItemViewType();
            if (rowType == VIEW_ITEM) {
                ((VideoAdapter.VideoViewHolder) holder).bind(cModel);
            } else if (rowType == VIEW_PROG) {
                ((VideoAdapter.ProgressViewHolder) holder).bind();
            } else if (rowType == AD_TYPE) {
                ((VideoAdapter.AdsViewHolder) holder).bind();
            }
        } catch (Exception e) {
            // Anything thrown during binding is dropped, and the row is left partly bound.
            e.fillInStackTrace();
        }
    }

    // An ad slot comes after every five entries; null entries show the loading row.
    @Override
    public int getItemViewType(int position) {
        // A failed lookup, such as a position past the end of the list, falls to the catch, and
        // the row becomes a loading spinner.
        try {
            // Positions 5, 11, 17 and so on are ads; the others show their entry.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return VIEW_ITEM;
            } else return VIEW_PROG;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return VIEW_PROG;
    }

    /**
     * With 12 entries the feed has 12 + 12 / 5 = 14 rows: ads at 5 and 11, and entries 10 and 11
     * at positions 12 and 13.
     */
    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null)
                return categoryModels.size() + categoryModels.size() / 5;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;

    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Each full group of six positions holds one ad, so position 9 maps to entry 8 and
        // position 12 to entry 10. An ad position maps to the entry after it, so callers exclude
        // ad positions first.
        return position - position / 6;
    }

    /**
     * Setters just store the listener, and the latest call wins.
     */
    public void setOnVideoListener(IVideoListener listener) {
        click_listener = listener;
    }

    public void setOnVideoLikeListener(IVideoLikeListener listener) {
        iVideoLikeListener = listener;
    }

    public void setOnVideoShareListener(IVideoShareListener shareListener) {
        iVideoShareListener = shareListener;
    }

    public void setOnLikeListener(VideoAdapter.ILikeListener likeListener) {
        iLikeListener = likeListener;
    }

    /**
     * Each callback gets the list index from index rather than the raw adapter position, plus the
     * view that was tapped.
     */
    public interface IVideoListener {
        void onVideoClick(int position, View v);
    }

    public interface IVideoLikeListener {
        void onVideoLikeClick(int position, View v);
    }

    public interface IVideoShareListener {
        void onVideoShareClick(int position, View v);
    }

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    /**
     * Card holder: views are looked up once in the constructor, bind refills them for each entry,
     * and taps on the row itself go to onClick.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        TextView date;
        TextView title;
        ImageView mLatestImage;
        ImageView mLatestNewsImage;
        ImageView mVideoImage;
        ImageView mShareItemClick;
        ImageView mLikeImageView;
        ImageView mLikeBtn;
        TextView mViewCnt;
        TextView mLikeCnt;

        VideoViewHolder(View view) {
            super(view);
            root = view;
            mLatestImage = root.findViewById(R.id.newsImage);
            title = root.findViewById(R.id.homeTitle);
            date = root.findViewById(R.id.hoursTime);
            mLatestNewsImage = root.findViewById(R.id.newsDailyImage);
            mVideoImage = root.findViewById(R.id.loadImage);
            mShareItemClick = root.findViewById(R.id.shareClick);
            mLikeImageView = root.findViewById(R.id.heartLikeImg);
            mLikeBtn = root.findViewById(R.id.like_btn);
            mViewCnt = root.findViewById(R.id.views_cnt);
            mLikeCnt = root.findViewById(R.id.like_cnt);
            view.setOnClickListener(this);
        }

        /**
         * Sizes the image, then sets the title, time, picture, video badge, like icons and
         * counters. The title, time, image URL and format type are used without null checks.
         */
        void bind(HomeModel homeModel) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            int height;
            assert display != null;
            height = display.getHeight();
            boolean tablet = mContext.getResources().getBoolean(R.bool.isTablet);
            FrameLayout.LayoutParams params;
            // Tablet and phone branches produce the same size: full width and the window height /
            // 3.1, truncated, so 2400 pixels gives 774.
            if (tablet) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));

            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));

            }
            mLatestNewsImage.setLayoutParams(params);
            // Html.fromHtml renders markup in the title instead of showing the tags.
            title.setText(Html.fromHtml(homeModel.getTitle()));
            date.setText(homeModel.getTime());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_app_grey);
            // ic_app_grey stays in place until Glide finishes loading the entry's image URL.
            Glide.with(mContext)
                    .load(homeModel.getImageUrl())
                    .apply(options)
                    .into(mLatestNewsImage);

            // The play badge shows only for the exact string "video"; a null format type throws,
            // and onBindViewHolder's catch stops the rest of the bind.
            if (homeModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }
            // With a null like flag the heart keeps whatever icon the recycled row had; "1" shows
            // red and any other value plain.
            if (homeModel.getIsLiked() != null) {
                if (homeModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }
            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            // The views text is set only when the count is non-null.
            if (homeModel.getViewsCnt() != null) {
                mViewCnt.setText(homeModel.getViewsCnt());
            }
            // "0" to "5" select a reaction icon, any other non-null value sets no image, and null
            // selects the thumbs-up.
            if (homeModel.getComment() != null) {
                switch (homeModel.getComment()) {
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
            } else {
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }
            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumbs_up, 0);
            // A null comment count shows as "0".
            if (homeModel.getCommentsCnt() != null) {
                mLikeCnt.setText(homeModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }
            // The handlers are reattached per bind and read the listeners at click time; an unset
            // one throws.
            mLikeBtn.setOnClickListener(v -> iLikeListener.onLikeClick(index(getAdapterPosition()), v));
            mLikeImageView.setOnClickListener(v -> iVideoLikeListener.onVideoLikeClick(index(getAdapterPosition()), v));
            mShareItemClick.setOnClickListener(v -> iVideoShareListener.onVideoShareClick(index(getAdapterPosition()), v));
        }

        @Override
        public void onClick(View v) {
            // The list index can be NO_POSITION (-1) while layout is changing.
            click_listener.onVideoClick(index(getAdapterPosition()), v);
        }
    }

    /**
     * Ad row: every bind sends a newly built AdRequest to the AdView, so rebinding a recycled ad
     * row loads an ad again.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        AdsViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adListLout);
        }

        void bind() {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Spinner row used for null entries; bind makes the progress bar indeterminate.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }

        void bind() {
            progressBar.setIndeterminate(true);
        }
    }
}
