/*
 * Feeds a RecyclerView from a list of HomeModel entries, adding an ad row after every five entries
 * and a spinner row wherever an entry is null. getItemCount, getItemViewType and onBindViewHolder
 * share one mapping: each block of six adapter positions holds five entries and one ad, and index
 * turns a position back into its list entry. onCreateViewHolder inflates a layout for each view
 * type, and onBindViewHolder hands the entry to the matching holder's bind. Story rows fill text,
 * image and icons from their entry and pass taps to four listeners, which must be registered
 * through their setters before a row is tapped.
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


public class IndiaAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes; LIST_ITEM, VIEW_PROG and AD_TYPE only need to differ from one another,
     * because onCreateViewHolder and onBindViewHolder both branch on them.
     */
    private static final int LIST_ITEM = 0;

    /**
     * Each adapter has its own listeners.
     */
    private IIndiaListener click_listener;
    /**
     * Each listener field is read only when its view is tapped, so a setter may be called after
     * rows are bound, as long as it runs before the first tap.
     */
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaShareListener iIndiaShareListener;
    private ILikeListener iLikeListener;

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself rather than a copy, so entries the caller
     * later adds or sets to null are what the count, type and bind methods read.
     */
    private ArrayList<HomeModel> categoryModels;
    private final int VIEW_PROG = 1;
    private final int AD_TYPE = 2;

    public IndiaAdapter(Context mContext, ArrayList<HomeModel> myDataSet) {
        categoryModels = myDataSet;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type has its own layout: story row, banner ad or loading spinner; any other type
        // code yields null instead of a holder.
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
        // The item is fetched before the switch, so an out-of-range position is caught below and
        // the row is simply not bound. An ad row has no item.
        try {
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
            // The exception is swallowed: fillInStackTrace only refreshes its trace and nothing is
            // logged, so a row whose bind fails keeps whatever it showed before.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            if (null != categoryModels) {
                // One ad row for each full group of five entries: 12 entries give 12 + 2 = 14
                // positions, with ads at 5 and 11, while 4 entries give 4 positions and no ad.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    /**
     * A null entry marks the loading row. An ad slot comes after every five entries (positions 5,
     * 11, 17, ...); the other positions show their entry.
     */
    public int getItemViewType(int position) {
        // If the lookup throws, for instance when the list is null or the position lies past its
        // end, the exception is swallowed and the position falls through to LIST_ITEM.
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
        // Subtracts one for each ad row before the position: position 6 gives entry 5 and position
        // 12 gives entry 10. For -1, integer division truncates toward zero, so the result stays
        // -1.
        return position - position / 6;
    }

    public interface IIndiaListener {
        void onIndiaClick(int position, View v);
    }

    public void setOnIndiaListener(IIndiaListener listener) {
        this.click_listener = listener;
    }

    public interface IIndiaLikeListener {
        void onIndiaLikeClick(int position, View v);
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener listener) {
        this.iIndiaLikeListener = listener;
    }

    public interface IIndiaShareListener {
        void onIndiaShareClick(int position, View v);
    }

    public void setOnShareIndiaListener(IIndiaShareListener listener) {
        this.iIndiaShareListener = listener;
    }

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    public void setOnLikeListener(ILikeListener listener) {
        this.iLikeListener = listener;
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
            // The image height is a fraction of the display height: a 1920-pixel display gives
            // (int) (1920 / 3.1) = 619 pixels, and the tablet and phone branches compute the same
            // value.
            deviceHeight = display.getHeight(); // deprecated
            isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (deviceHeight / 3.1));
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (deviceHeight / 3.1));
            }
            mLatestNewsImage.setLayoutParams(params);

            // The title is parsed as HTML, so tags in it render as formatting instead of appearing
            // as text.
            title.setText(Html.fromHtml(categoryModel.getTitle()));
            date.setText(categoryModel.getTime());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // Glide shows the grey placeholder until the image at the entry's URL has loaded into
            // the news image.
            Glide.with(mContext).load(categoryModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);
            // Only the exact format type "video" shows the play overlay; any other value hides it.
            if (categoryModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }
            // Holders are reused, so when isLiked is null the icon set by an earlier bind stays in
            // place.
            if (categoryModel.getIsLiked() != null) {
                if (categoryModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);

            // A null view count likewise leaves the text from the holder's previous entry.
            if (categoryModel.getViewsCnt() != null) {
                mViewCnt.setText(categoryModel.getViewsCnt());
            }

            // The comment code picks a reaction icon for "0" to "5"; any other non-null code
            // leaves the icon unchanged, and null shows the thumbs-up.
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
            // Unlike the view count, a null count is replaced by "0" instead of keeping the old
            // text.
            if (categoryModel.getCommentsCnt() != null) {
                mLikeCnt.setText(categoryModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }
            // These three listeners must be set before use, because they are called without null
            // checks. They get the list index of getAdapterPosition, which returns
            // RecyclerView.NO_POSITION (-1) if the row is detached or pending a layout update.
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
            // A tap anywhere else on the row goes through the same position-to-entry mapping as
            // the buttons, so it can also report -1.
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
            // A new request is loaded each time an ad row is bound, including when a reused holder
            // is bound again.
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
            // The bar animates continuously instead of showing a percentage.
            progressBar.setIndeterminate(true);
        }
    }

}
