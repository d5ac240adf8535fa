/*
 * Lists sports items in a RecyclerView, inserting a banner ad after each group of five entries and
 * a spinner row wherever an entry is null. Positions map to list entries through index, which
 * getItemViewType, onBindViewHolder and the click handlers all use, while getItemCount adds one ad
 * slot per five entries. The adapter builds one of three holders per type and calls its bind. Taps
 * on a row, its heart image, its share icon and its like button are passed on to the four
 * listeners set through the setters.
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
 * RecyclerView adapter for sports items with the same layout rules as the search list: a null
 * entry shows a loading row and an ad row comes after every five entries.
 */
public class SportsAdapter extends RecyclerView.Adapter {

    /**
     * Each adapter has its own listeners.
     */
    private IIndiaListener click_listener;
    /**
     * Receives the list index when a row's heart image is tapped; the share and like-button
     * listeners below do the same for their own views.
     */
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaShareListener iIndiaShareListener;
    private ILikeListener iLikeListener;
    /**
     * The constructor stores the caller's list itself rather than a copy, so appending a null to
     * it is how a loading row is added.
     */
    private ArrayList<HomeModel> categoryModels;
    private Context mContext;
    /**
     * The codes differ from the search list's (here the list item is 0 and progress is 1), but
     * they only need to be distinct within this adapter.
     */
    private static final int LIST_ITEM = 0;
    private final int VIEW_PROG = 1;
    private final int AD_TYPE = 2;

    public SportsAdapter(Context mContext,
                         ArrayList<HomeModel> homeModels) {
        this.categoryModels = homeModels;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Only the three codes getItemViewType returns are handled; any other type returns null.
        if (viewType == LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_tamil_item, parent, false);
            return new IndiaViewHolder(view);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_ads_item, parent, false);
            return new AdsViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is caught below and ignored, leaving the row as it was.
        try {
            // The model is read before the switch, so an invalid position prevents any row type
            // from being bound. An ad row has no model.
            final HomeModel homeModel = position % 6 == 5 ? null :
                    categoryModels.get(index(position));
            // The switch uses the holder's recorded view type, so each cast matches the class
            // onCreateViewHolder created.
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
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // For example, 12 entries give 12 + 12/5 = 14 positions, with ads at 5 and 11 and the
            // last entry at position 13 (13 - 2 = 11).
            if (categoryModels != null)
                return categoryModels.size() + categoryModels.size() / 5;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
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
            }
            return VIEW_PROG;
        } catch (Exception e) {
            // If the lookup throws, for example because the list is null or the index is past its
            // end, the exception is swallowed and the row is typed LIST_ITEM, not VIEW_PROG.
            e.fillInStackTrace();
            return LIST_ITEM;
        }
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Since -1/6 is 0 in Java, a NO_POSITION value of -1 passes through unchanged, while
        // position 6 becomes entry 5.
        return position - position / 6;
    }

    /**
     * Each listener field is called at tap time without a null check, so the matching setter has
     * to run before the list is shown.
     */
    public void setOnIndiaListener(IIndiaListener listener) {
        this.click_listener = listener;
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener indiaLikeListener) {
        this.iIndiaLikeListener = indiaLikeListener;
    }

    public void setOnShareIndiaListener(IIndiaShareListener indiaShareListener) {
        this.iIndiaShareListener = indiaShareListener;
    }

    public void setOnLikeListener(ILikeListener likeListener) {
        this.iLikeListener = likeListener;
    }

    /**
     * All four callbacks take the mapped list index and the view that was tapped.
     */
    public interface IIndiaListener {
        void onIndiaClick(int position, View view);
    }

    public interface IIndiaLikeListener {
        void onIndiaLikeClick(int position, View view);
    }

    public interface IIndiaShareListener {
        void onIndiaShareClick(int position, View view);
    }

    public interface ILikeListener {
        void onLikeClick(int position, View view);
    }

    /**
     * Holder for a single sports row; callbacks receive the list index of getAdapterPosition, which
     * may be -1 while the item is being changed.
     */
    class IndiaViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView title, date, mViewCnt, mLikeCnt;
        ImageView mLatestImage;
        ImageView mLatestNewsImage;
        ImageView mLikeImageView, mShareItemClick, mVideoImage, mLikeBtn;
        View root;

        IndiaViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            this.mLatestImage = itemView
                    .findViewById(R.id.newsImage);
            this.title = itemView.findViewById(R.id.homeTitle);
            this.date = itemView.findViewById(R.id.hoursTime);
            this.mShareItemClick = itemView.findViewById(R.id.shareClick);

            this.mVideoImage = itemView.findViewById(R.id.loadImage);
            this.mLatestNewsImage = itemView
                    .findViewById(R.id.newsDailyImage);

            this.mLikeImageView = itemView.findViewById(R.id
                    .heartLikeImg);
            this.mLikeBtn = itemView.findViewById(R.id
                    .like_btn);
            this.mViewCnt = itemView.findViewById(R.id
                    .views_cnt);
            this.mLikeCnt = itemView.findViewById(R.id
                    .like_cnt);
            // The row-wide click is attached once here; the inner views get new listeners each
            // time bind runs.
            root.setOnClickListener(this);
        }

        void bind(HomeModel model) {
                /* Dynamic height Changes */
            WindowManager wm = (WindowManager) mContext.getSystemService
                    (Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            // The image takes the full width, and its height is the display height divided by 3.1,
            // so a 2560 px screen gives 825. The tablet branch and the phone branch compute the
            // same value.
            int height = display.getHeight(); // deprecated
            boolean isTab = mContext.getResources().getBoolean(R.bool
                    .isTablet);
            FrameLayout.LayoutParams lp;
            if (isTab) {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));
            } else {
                lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));
            }

            mLatestNewsImage.setLayoutParams(lp);


            // The title may carry HTML markup, which Html.fromHtml renders as styled text.
            this.title.setText(Html.fromHtml(model.getTitle()));

            this.date.setText(model.getTime());

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // ic_app_grey is shown until Glide delivers the image from getImageUrl into
            // mLatestNewsImage.
            Glide.with(mContext).load(model.getImageUrl()).apply
                    (requestOptions).into
                    (mLatestNewsImage);

            // The video marker is visible only for the exact string "video" and hidden otherwise;
            // a null format type throws, so the bind stops here.
            if (model.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }



             /*Favourite option */
            if (model.getIsLiked() != null) {
                // A value of "1" shows the red icon and anything else shows the plain one; when
                // isLiked is null, the icon keeps its current image.
                if (model.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable
                            .ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable
                            .ic_download);
                }
            }

            /*Views Button */
            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .ic_remove_red_eye_black_24dp, 0, 0, 0);
            // Without a view count the text is left untouched.
            if (model.getViewsCnt() != null)
                mViewCnt.setText(model.getViewsCnt());

            /*Like based Comments */
            if (model.getComment() != null) {
                // Each of "0" to "5" selects its own reaction icon; other strings change nothing,
                // and null falls back to the thumbs-up.
                switch (model.getComment()) {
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
                mLikeBtn.setImageResource(R.drawable
                        .ic_thumbs_up
                );
            }

            /*Comments Button */
            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R
                    .drawable.ic_thumbs_up, 0);
            // When no comment count is present, "0" is written so the text is always reset.
            if (model.getCommentsCnt() != null)
                mLikeCnt.setText(model.getCommentsCnt());
            else
                mLikeCnt.setText("0");


            // getAdapterPosition is read inside the handler, so the index reflects the row's
            // position when it is tapped.
            mLikeBtn.setOnClickListener
                    (new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             iLikeListener.onLikeClick(index(getAdapterPosition()),
                                     view);
                         }
                     }
                    );

            mLikeImageView.setOnClickListener
                    (new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             iIndiaLikeListener.onIndiaLikeClick(index(getAdapterPosition()),
                                     view);
                         }
                     }
                    );

            mShareItemClick.setOnClickListener
                    (new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             iIndiaShareListener.onIndiaShareClick(index(getAdapterPosition()),
                                     view);
                         }
                     }
                    );
        }

        @Override
        public void onClick(View view) {
            // The whole-row click passes the same mapped index, which is -1 when the holder has no
            // adapter position.
            click_listener.onIndiaClick(index(getAdapterPosition()), view);
        }
    }

    /**
     * Wraps the AdView from list_ads_item; this row type has no model.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {

        AdView adView;

        AdsViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adListLout);
        }

        void bind() {
            // Every bind builds and sends a fresh ad request, so rebinding the row reloads its ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Shown when an entry is null, as getItemViewType decides.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = view
                    .findViewById(R.id.progressBar1);
        }

        void bind() {
            // The bar spins without a progress value while the next entries load.
            progressBar.setIndeterminate(true);
        }
    }
}
