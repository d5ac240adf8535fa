/*
 * Binds a list of HomeModel entries to a RecyclerView as story rows, with banner-ad and spinner
 * rows mixed in. The count, the view type and the binding all depend on index, which maps an
 * adapter position to its list entry by skipping the ad rows before it. RecyclerView asks
 * getItemViewType for a position, builds a holder for that type in onCreateViewHolder, then fills
 * it in onBindViewHolder. Story rows report taps, with the list index, to listeners registered
 * through four setters, and each setter must be called before the first tap on its view.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratavel.R;
import com.dratavel.model.HomeModel;

import java.util.ArrayList;

/**
 * Adapter with the same item layout and view-type rules as the India list: a null entry is a
 * loading row, and an ad row comes after every five entries.
 */
public class LifeStyleAdapter extends RecyclerView.Adapter {
    /**
     * Codes for the three row kinds; their values only need to differ, because onCreateViewHolder
     * and onBindViewHolder both switch on them.
     */
    private static final int LIST_ITEM = 0;


    /**
     * Used in bind to reach the window service, the isTablet resource and Glide's request scope.
     */
    private Context mContext;
    /**
     * Holds the caller's list object itself. The adapter reads it on every count, type and bind
     * call, so the list's current contents decide what appears.
     */
    private ArrayList<HomeModel> categoryModels;
    private final int VIEW_PROG = 1;
    private final int AD_TYPE = 2;

    /**
     * This listener and the three below belong to this adapter alone.
     */
    private IIndiaListener click_listener;

    public interface IIndiaListener {
        void onIndiaClick(int position, View v);
    }

    /**
     * Each setter just replaces its field; the click lambdas read the field at tap time, so a
     * later call changes the listener for rows that are already bound.
     */
    public void setOnIndiaListener(IIndiaListener listener) {
        this.click_listener = listener;
    }

    private IIndiaLikeListener iIndiaLikeListener;

    public interface IIndiaLikeListener {
        void onIndiaLikeClick(int position, View v);
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener listener) {
        this.iIndiaLikeListener = listener;
    }

    private IIndiaShareListener iIndiaShareListener;

    public interface IIndiaShareListener {
        void onIndiaShareClick(int position, View v);
    }

    public void setOnShareIndiaListener(IIndiaShareListener listener) {
        this.iIndiaShareListener = listener;
    }


    private ILikeListener iLikeListener;

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    public void setOnLikeListener(ILikeListener listener) {
        this.iLikeListener = listener;
    }

    public LifeStyleAdapter(Context mContext, ArrayList<HomeModel> myDataSet) {
        categoryModels = myDataSet;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one layout per type; an unrecognised type returns null instead of a holder.
        if (viewType == LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            return new IndiaViewHolder(view);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            return new AdsViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(v);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The item is read before the switch, so a bad position is caught below and the row
            // stays unbound. An ad row has no item.
            HomeModel homeModel = position % 6 == 5 ? null : categoryModels.get(index(position));
            switch (holder.getItemViewType()) {
                case LIST_ITEM:
                    ((IndiaViewHolder) holder).bind(homeModel);
                    break;
                case VIEW_PROG:
                    ((ProgressViewHolder) holder).bind();
                    break;
                case AD_TYPE:
                    ((AdsViewHolder) holder).bind();
                    break;
            }
        } catch (Exception e) {
            // Any failure while binding is swallowed without logging, and the row keeps its
            // earlier content.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            if (null != categoryModels) {
                // Worked case: 23 entries give 23 + 4 = 27 positions, with ads at 5, 11, 17 and
                // 23. Position 26 shows entry 26 - 4 = 22, the last one.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    /**
     * Rules: positions 5, 11, 17 and so on, each after five entries, give AD_TYPE. The others show
     * their entry: a null entry gives VIEW_PROG, any other LIST_ITEM.
     */
    public int getItemViewType(int position) {
        try {
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) == null) {
                return VIEW_PROG;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return LIST_ITEM;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Position 11 is an ad, so position 12 gives 12 - 2 = 10. At -1, integer division yields
        // 0, so -1 is passed through unchanged.
        return position - position / 6;
    }

    class IndiaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, date, mViewCnt, mLikeCnt;
        ImageView mLatestImage, mLatestNewsImage, mVideoImage, mShareItemClick;
        View root;
        ImageView mLikeImageView;
        ImageView mLikeBtn;

        IndiaViewHolder(View view) {
            super(view);
            root = view;
            mLatestImage = view.findViewById(R.id.newsImage);
            title = view.findViewById(R.id.homeTitle);
            date = view.findViewById(R.id.hoursTime);
            mShareItemClick = view.findViewById(R.id.shareClick);
            mVideoImage = view.findViewById(R.id.loadImage);
            mLatestNewsImage = view.findViewById(R.id.newsDailyImage);
            mLikeImageView = view.findViewById(R.id.heartLikeImg);
            mLikeBtn = view.findViewById(R.id.like_btn);
            mViewCnt = view.findViewById(R.id.views_cnt);
            mLikeCnt = view.findViewById(R.id.like_cnt);
            view.setOnClickListener(this);
        }

        void bind(HomeModel categoryModel) {
            boolean isTablet;
            int deviceHeight;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;

            FrameLayout.LayoutParams params;
            // On a 2400-pixel-high display the image gets (int) (2400 / 3.1) = 774 pixels; both
            // branches of the isTablet check compute this same height.
            deviceHeight = display.getHeight(); // deprecated
            isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (deviceHeight / 3.1));
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (deviceHeight / 3.1));
            }
            mLatestNewsImage.setLayoutParams(params);

            // Html.fromHtml turns markup in the title into styled text.
            title.setText(Html.fromHtml(categoryModel.getTitle()));
            date.setText(categoryModel.getTime());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // The grey app icon stays until Glide finishes loading the entry's image URL into the
            // news image.
            Glide.with(mContext).load(categoryModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);
            // Any format type other than exactly "video" hides the play icon.
            if (categoryModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }
            // When isLiked is null the icon is left alone, so a reused row keeps the icon from its
            // last entry.
            if (categoryModel.getIsLiked() != null) {
                if (categoryModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);

            // A missing view count also keeps the previous text instead of clearing it.
            if (categoryModel.getViewsCnt() != null) {
                mViewCnt.setText(categoryModel.getViewsCnt());
            }

            // Reaction codes "0" through "5" each pick an icon; null shows the thumbs-up, and an
            // unmatched code leaves the icon from the last bind.
            if (categoryModel.getComment() != null) {
                switch (categoryModel.getComment()) {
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
            // A missing count is shown as "0".
            if (categoryModel.getCommentsCnt() != null) {
                mLikeCnt.setText(categoryModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }
            // These listeners must be set before use, because they are called without null checks.
            // The list index passed can be -1 (NO_POSITION) while the row is detached or waiting
            // for layout.
            mLikeBtn.setOnClickListener(view -> {
                iLikeListener.onLikeClick(index(getAdapterPosition()), view);
            });
            mLikeImageView.setOnClickListener(view -> {
                iIndiaLikeListener.onIndiaLikeClick(index(getAdapterPosition()), view);
            });
            mShareItemClick.setOnClickListener(view -> {
                iIndiaShareListener.onIndiaShareClick(index(getAdapterPosition()), view);
            });
        }

        @Override
        public void onClick(View view) {
            // A tap elsewhere on the row reports the same list index as the buttons, including -1.
            click_listener.onIndiaClick(index(getAdapterPosition()), view);
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        AdsViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adListLout);
        }

        void bind() {
            AdRequest adRequest = new
                    AdRequest.Builder().build();
            // The ad view starts a fresh load on every bind of this holder.
            adView.loadAd(adRequest);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }

        void bind() {
            // Indeterminate mode keeps the bar animating while the row waits for content.
            progressBar.setIndeterminate(true);
        }
    }

}
