/*
 * Turns a list of article models into RecyclerView rows and reports taps on them back to the
 * caller. getItemCount adds one advert slot per five entries, getItemViewType chooses each row's
 * kind from its position and entry, and onCreateViewHolder and onBindViewHolder build and fill the
 * matching holder. The private index method maps adapter positions back to list indices, both when
 * rows are bound and when article rows pass a tapped index to one of four caller-set listeners.
 * Holders are inner classes and reach the adapter's context, listeners and index directly.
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

import java.util.List;

/**
 * RecyclerView adapter for the favourites list. Rows are articles, with an advert row after every
 * five entries and a spinner row wherever the list holds null.
 */
public class FavoriteAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes produced by getItemViewType and switched on when holders are created and
     * bound; they only need to differ from each other, and VIEW_PROG is also the fallback when the
     * type lookup throws.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int AD_TYPE = 2;

    /**
     * Each adapter has its own listeners.
     */
    private IFavoriteListener click_listener;
    private IFavoriteLikeListener iFavoriteLikeListener;
    private IFavoriteShareListener iFavoriteShareListener;
    private ILikeListener iLikeListener;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list are seen by
     * later calls to getItemCount and the bind methods.
     */
    private List<HomeModel> categoryModels;
    private Context mContext;


    public FavoriteAdapter(Context context, List<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {

            // attachToRoot is false so RecyclerView attaches the row itself while the parent still
            // supplies its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            vh = new FavoriteViewHolder(view);

        } else if (viewType == AD_TYPE) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            vh = new AdsViewHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(view);

        }

        return vh;
    }

    @Override
    public int getItemCount() {

        try {

            // One ad slot per full group of five entries: 12 entries give 12 + 12 / 5 = 14 rows
            // with ads at positions 5 and 11, while 4 entries give 4 rows and no ad.
            if (categoryModels != null)
                return categoryModels.size() + categoryModels.size() / 5;

        } catch (Exception e) {
            // fillInStackTrace only refreshes the exception's trace; nothing is logged or
            // rethrown, and the list counts as empty.
            e.fillInStackTrace();
            return 0;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {

            // Only article rows use the model. Spinner rows and advert rows have null here.
            final HomeModel model = position % 6 == 5 ? null : categoryModels.get(index(position));
            switch (holder.getItemViewType()) {
                case VIEW_ITEM:
                    ((FavoriteViewHolder) holder).bind(model);
                    break;


                case VIEW_PROG:
                    ((ProgressViewHolder) holder).bind();
                    break;

                case AD_TYPE:

                    ((AdsViewHolder) holder).bind();
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Any exception from the lookup or a bind ends up here, so a row whose bind throws
            // partway keeps whatever its remaining views already showed.
            e.fillInStackTrace();
        }
    }

    // allows clicks events to be caught
    public void setOnFavoriteListener(IFavoriteListener click_listener) {
        // Each setter replaces the single listener of its kind, and that one listener is shared by
        // every row of the adapter.
        this.click_listener = click_listener;
    }

    public void setOnFavoriteLikeListener(IFavoriteLikeListener iFavoriteLikeListener) {
        this.iFavoriteLikeListener = iFavoriteLikeListener;
    }

    public void setOnFavoriteShareListener(IFavoriteShareListener iFavoriteShareListener) {
        this.iFavoriteShareListener = iFavoriteShareListener;
    }


    public void setOnLikeListener(ILikeListener iLikeListener) {
        this.iLikeListener = iLikeListener;
    }


    /**
     * Positions 5, 11, 17 and so on are adverts, each after five entries; the others show their
     * entry. A null entry always gives the spinner, whatever its index.
     */
    public int getItemViewType(int position) {

        try {

            /*
                An advertisement after every five entries
             */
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

        // Reached only when the lookup throws, for example for a position past the end of the
        // list; the row then becomes a spinner.
        return VIEW_PROG;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Every complete block of six positions holds one ad, so subtract position / 6: position 7
        // gives 7 - 1 = 6 and position 12 gives 12 - 2 = 10.
        return position - position / 6;
    }


    public interface IFavoriteListener {
        void onFavoriteClick(int position, View v);
    }

    public interface IFavoriteLikeListener {
        void onFavLikeClick(int position, View v);
    }

    public interface IFavoriteShareListener {
        void onFavShareClick(int position, View v);
    }

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    /**
     * Article row. Clicks on the whole row, the download icon, the share icon and the reaction
     * button each go to a different listener, which receives the list index of the row.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View root;
        ImageView mLatestImage;
        TextView title;
        TextView date;
        ImageView mVideoImage;
        ImageView mLatestNewsImage;
        ImageView mLikeImageView, mShareItemClick;

        ImageView mLikeBtn;

        TextView mViewCnt, mLikeCnt;


        FavoriteViewHolder(View view) {
            super(view);

            root = view;
            mLatestImage = view.findViewById(R.id.newsImage);
            title = view.findViewById(R.id.homeTitle);
            date = view.findViewById(R.id.hoursTime);
            mVideoImage = view.findViewById(R.id.loadImage);
            mLatestNewsImage = view.findViewById(R.id.newsDailyImage);
            mLikeImageView = view.findViewById(R.id.heartLikeImg);
            mShareItemClick = view.findViewById(R.id.shareClick);


            mLikeBtn = view.findViewById(R.id.like_btn);

            mViewCnt = view.findViewById(R.id.views_cnt);
            mLikeCnt = view.findViewById(R.id.like_cnt);


            // Taps on the row itself reach onClick below; the icons get their own listeners in
            // bind.
            view.setOnClickListener(this);

        }

        void bind(final HomeModel model) {

            Display display = null;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                display = wm.getDefaultDisplay();
            }

            // The news image is sized to the display height divided by 3.1: on a 1920-pixel-high
            // display that is 619.35, cast down to 619 pixels, at full width.
            int height = display.getHeight();

            boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);

            if (isTablet) {
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.1));
                mLatestNewsImage.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.1));
                mLatestNewsImage.setLayoutParams(params);
            }

            // Html.fromHtml renders any markup in the title as styled text instead of showing raw
            // tags.
            title.setText(Html.fromHtml(model.getTitle()));
            date.setText(model.getTime());

            final RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_app_grey);

            // Loading into the view lets Glide cancel any earlier request still pending on this
            // recycled image view.
            Glide.with(mContext)
                    .load(model.getImageUrl())
                    .apply(options)
                    .into(mLatestNewsImage);


            // The GONE branch matters as much as VISIBLE: without it a recycled row from a video
            // entry would keep showing its play overlay.
            if (model.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // A null isLiked sets neither icon, so the download icon keeps the image from this
            // row's previous bind; "1" picks the red icon and any other value the plain one.
            if (model.getIsLiked() != null) {
                if (model.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);

                }
            }


            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            // A null views count leaves the earlier text in place, unlike the comments count
            // below, which falls back to "0".
            if (model.getViewsCnt() != null)
                mViewCnt.setText(model.getViewsCnt());

            // The comment value picks the reaction icon: "0" to "5" map to six icons, null gives
            // the thumbs-up, and any other value sets nothing, leaving the last icon.
            if (model.getComment()!=null) {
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
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }

            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumbs_up, 0);
            if (model.getCommentsCnt() != null)
                mLikeCnt.setText(model.getCommentsCnt());

            else
                mLikeCnt.setText("0");

            // Listeners are read when a click happens, not when the row is bound, so they must be
            // set before the user taps. They get the list index of getAdapterPosition, which may be
            // NO_POSITION if the row is being removed.
            mLikeBtn.setOnClickListener(v -> iLikeListener.onLikeClick(index(getAdapterPosition()), v));


            mLikeImageView.setOnClickListener(view -> iFavoriteLikeListener.onFavLikeClick(index(getAdapterPosition()), view));
            mShareItemClick.setOnClickListener(view -> iFavoriteShareListener.onFavShareClick(index(getAdapterPosition()), view));

        }

        @Override
        public void onClick(View view) {
            // A tap on adapter position 8 reports list index 8 - 1 = 7 to the row listener.
            click_listener.onFavoriteClick(index(getAdapterPosition()), view);
        }
    }


    class AdsViewHolder extends RecyclerView.ViewHolder {

        AdView adView;

        AdsViewHolder(View view) {
            super(view);

            //find the ad view in the list layout
            adView = view.findViewById(R.id.adListLout);

        }

        void bind() {
            // A new request is built on every bind, so each time a recycled ad row is bound again
            // it asks for a fresh ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }

        /**
         * Runs on every bind of a spinner row, so the bar animates without a progress value
         * whatever the layout set.
         */
        void bind() {

            //Setup to Indeterminate Progressbar
            progressBar.setIndeterminate(true);
        }
    }

}
