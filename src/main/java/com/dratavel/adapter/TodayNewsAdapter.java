/*
 * Turns a list of HomeModel entries into RecyclerView rows of three kinds: story cards, a banner
 * ad after every five entries, and a loading spinner for each null entry. getItemCount adds one ad
 * row per five entries, and getItemViewType picks the kind from the position. onCreateViewHolder
 * and onBindViewHolder then dispatch on that kind to the three holder classes. index maps an
 * adapter position back to a list index, both for lookups and for the positions handed to the four
 * listeners, which the caller must set before any row is tapped.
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
 * Feed adapter that mixes story rows, an ad row after every five entries, and a loading row
 * wherever the list holds null.
 */
public class TodayNewsAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself is kept, not a copy, so entries the caller adds or sets later (null
     * for a loading row) show up once the adapter is notified.
     */
    private ArrayList<HomeModel> categoryModels;
    /**
     * Used during binding for the window service, the isTablet resource and Glide.
     */
    private Context mContext;
    /**
     * Each adapter has its own four listeners.
     */
    private IIndiaListener click_listener;
    /**
     * Like click_listener, these stay null until their setters run, and each is read only when its
     * view is tapped.
     */
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaShareListener iIndiaShareListener;
    private ILikeListener iLikeListener;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int LIST_ITEM = 0;
    private final int VIEW_PROG = 1;
    private final int AD_TYPE = 2;

    /**
     * The list is taken by reference; a null list gives zero rows through getItemCount.
     */
    public TodayNewsAdapter(Context context, ArrayList<HomeModel> itemList) {
        categoryModels = itemList;
        mContext = context;
    }

    /**
     * Inflates the layout for the view type: list_tamil_item for stories, list_ads_item for ads,
     * progressbar for loading rows; getItemViewType only produces these three codes.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == LIST_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            viewHolder = new IndiaViewHolder(view);
        } else if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            viewHolder = new AdsViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    // An ad slot comes after every five entries; null entries show the loading row.
    @Override
    public int getItemViewType(int position) {
        // If the lookup throws, for example for a position past the end of the list, the catch
        // falls through and the row is treated as a story.
        try {
            // For example, positions 5, 11 and 17 are ads, and the others show their entry.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return LIST_ITEM;
            } else return VIEW_PROG;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return LIST_ITEM;
    }

    /**
     * Dispatch uses the holder's own view type instead of recomputing it from the position, so
     * each cast matches the holder that onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Loading rows do not use cModel, but the get still runs first, so a bad position skips
            // binding. An ad row has no entry.
            final HomeModel cModel = position % 6 == 5 ? null : categoryModels.get(index(position));
            int rowType = holder.getItemViewType();
            if (rowType == LIST_ITEM) {
                ((IndiaViewHolder) holder).bind(cModel);
            } else if (rowType == VIEW_PROG) {
                ((ProgressViewHolder) holder).bind();
            } else if ((rowType == AD_TYPE)) {
                ((AdsViewHolder) holder).bind();
            }
        } catch (Exception e) {
            // Anything thrown while binding, including from bind's reads of the entry, is
            // swallowed, and the row stays as far as binding got.
            e.fillInStackTrace();
        }
    }

    /**
     * Adds one ad row per full five entries: 12 entries give 12 + 2 = 14 rows, with ads at
     * positions 5 and 11, and positions 12 and 13 show entries 10 and 11; a null list gives 0.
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
        // Subtracts the ad rows before the position: position 7 has one ad before it and shows
        // entry 6, and position 13 has two and shows entry 11. For an ad position it returns the
        // index of the following entry, which is why callers test position % 6 == 5 first.
        return position - position / 6;
    }

    /**
     * Each setter only stores its listener, and a later call replaces the earlier one.
     */
    public void setOnIndiaListener(IIndiaListener listener) {
        click_listener = listener;
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener listener) {
        iIndiaLikeListener = listener;
    }

    public void setOnShareIndiaListener(IIndiaShareListener shareListener) {
        iIndiaShareListener = shareListener;
    }

    public void setOnLikeListener(ILikeListener likeListener) {
        iLikeListener = likeListener;
    }

    /**
     * Every listener receives the list index from index, not the adapter position, together with
     * the tapped view.
     */
    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    public interface IIndiaShareListener {
        void onIndiaShareClick(int position, View v);
    }

    public interface IIndiaLikeListener {
        void onIndiaLikeClick(int position, View v);
    }

    public interface IIndiaListener {
        void onIndiaClick(int position, View v);
    }

    /**
     * Story card: the constructor finds the child views once, bind fills them from an entry each
     * time the row is bound, and a tap on the whole row goes to onClick.
     */
    class IndiaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        TextView date;
        TextView title;
        ImageView mLatestImage;
        ImageView mShareItemClick;
        ImageView mLatestNewsImage;
        ImageView mVideoImage;
        ImageView mLikeImageView;
        ImageView mLikeBtn;
        TextView mViewCnt;
        TextView mLikeCnt;

        IndiaViewHolder(View view) {
            super(view);
            root = view;
            mLatestImage = root.findViewById(R.id.newsImage);
            title = root.findViewById(R.id.homeTitle);
            date = root.findViewById(R.id.hoursTime);
            mShareItemClick = root.findViewById(R.id.shareClick);
            mVideoImage = root.findViewById(R.id.loadImage);
            mLatestNewsImage = root.findViewById(R.id.newsDailyImage);
            mLikeImageView = root.findViewById(R.id.heartLikeImg);
            mLikeBtn = root.findViewById(R.id.like_btn);
            mViewCnt = root.findViewById(R.id.views_cnt);
            mLikeCnt = root.findViewById(R.id.like_cnt);
            view.setOnClickListener(this);
        }

        /**
         * Fills the text, image, video badge, like icons and counters from the entry. None of the
         * entry's getters is null-checked before the title, time, image and format type are used.
         */
        void bind(HomeModel homeModel) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            int height;
            assert display != null;
            height = display.getHeight();
            boolean tablet = mContext.getResources().getBoolean(R.bool.isTablet);
            FrameLayout.LayoutParams params;
            // Both branches give the image the full width and the window height divided by 3.1,
            // truncated: a 1920-pixel height gives 619.
            if (tablet) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));

            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));

            }
            mLatestNewsImage.setLayoutParams(params);
            // The title is parsed as HTML, so tags and entities in it are rendered, not shown as
            // text.
            title.setText(Html.fromHtml(homeModel.getTitle()));
            date.setText(homeModel.getTime());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_app_grey);
            // Glide shows ic_app_grey until the image at the entry's URL has loaded into the sized
            // image view.
            Glide.with(mContext)
                    .load(homeModel.getImageUrl())
                    .apply(options)
                    .into(mLatestNewsImage);

            // Only the exact lowercase string "video" shows the play badge. A null format type
            // throws here, and the catch in onBindViewHolder ends the bind.
            if (homeModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }
            // A null like flag leaves the heart icon as the recycled row last had it; "1" picks
            // the red icon and any other value the plain one.
            if (homeModel.getIsLiked() != null) {
                if (homeModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }
            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            // A null views count leaves the text unchanged.
            if (homeModel.getViewsCnt() != null) {
                mViewCnt.setText(homeModel.getViewsCnt());
            }
            // Codes "0" to "5" each pick a reaction icon, and another non-null code sets no image;
            // only null gives the thumbs-up.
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
            // The counter falls back to "0" when the comment count is null.
            if (homeModel.getCommentsCnt() != null) {
                mLikeCnt.setText(homeModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }
            // The click handlers are set on every bind and read the listeners when clicked; an
            // unset listener throws inside the click.
            mLikeBtn.setOnClickListener(v -> iLikeListener.onLikeClick(index(getAdapterPosition()), v));
            mLikeImageView.setOnClickListener(v -> iIndiaLikeListener.onIndiaLikeClick(index(getAdapterPosition()), v));
            mShareItemClick.setOnClickListener(v -> iIndiaShareListener.onIndiaShareClick(index(getAdapterPosition()), v));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) during layout changes, and its list index
            // is passed on unchecked.
            click_listener.onIndiaClick(index(getAdapterPosition()), v);
        }
    }

    /**
     * Ad row: bind builds a new AdRequest and loads it each time the row is bound, including when
     * a recycled ad row is bound again.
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
     * Loading row shown for a null entry; bind only sets the spinner to indeterminate.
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
