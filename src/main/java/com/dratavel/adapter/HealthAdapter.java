/*
 * Backs a RecyclerView of article rows with an advert row after every fifth entry and a spinner
 * row for null entries. getItemCount sizes the list with the advert slots, getItemViewType picks a
 * row kind per position, and onCreateViewHolder and onBindViewHolder inflate and fill the matching
 * holder. index turns adapter positions back into list indices, both for binding and for the
 * indices article rows pass to their four caller-set listeners. Holders are inner classes and use
 * the adapter's context, listeners and index directly, and exceptions while counting, typing and
 * binding are caught rather than passed to RecyclerView.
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

public class HealthAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds from getItemViewType; LIST_ITEM is also what a failed lookup returns, while a null
     * entry gives VIEW_PROG.
     */
    private static final int LIST_ITEM = 0;
    private final int VIEW_PROG = 1;
    private final int AD_TYPE = 2;

    /**
     * Each adapter has its own listeners.
     */
    private IIndiaListener click_listener;
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaShareListener iIndiaShareListener;
    private ILikeListener iLikeListener;
    /**
     * Stored as given, not copied, so later changes to the caller's list show up in later counts
     * and binds.
     */
    private ArrayList<HomeModel> categoryModels;
    private Context mContext;


    public HealthAdapter(Context context, ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == LIST_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            vh = new IndiaViewHolder(view);

        } else if (viewType == AD_TYPE) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
            vh = new AdsViewHolder(view);

        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try{
            // Ad positions skip the lookup because index would land on a real entry: position 5
            // gives 5, the same entry that position 6 shows.
            final HomeModel model = position % 6 == 5 ? null : categoryModels.get(index(position));
            // Cases follow the type from getItemViewType, so spinner rows never read the null
            // model.
            switch (holder.getItemViewType()) {

                case LIST_ITEM:
                    ((IndiaViewHolder) holder).bind(model);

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
        }catch (Exception e){
            // Only the trace is refreshed; nothing is logged, and a row whose bind threw partway
            // keeps what its views already showed.
            e.fillInStackTrace();
        }
    }



    @Override
    public int getItemCount() {

        try{
            // Adds one advert slot per five entries: 23 entries give 23 + 4 = 27 rows with ads at
            // 5, 11, 17 and 23, and 5 entries give 6 rows ending in an ad.
            if (categoryModels != null)
                return categoryModels.size() + categoryModels.size() / 5;
            else
                return 0;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;

    }

    @Override
    public int getItemViewType(int position) {
        try{
            // Positions 5, 11 and 17 are adverts, each after five entries; the others show their
            // entry, and null entries show the spinner.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (categoryModels.get(index(position)) != null) {
                return LIST_ITEM;
            } else {
                return VIEW_PROG;
            }}catch (Exception e){
            e.fillInStackTrace();
        }
        // Reached only if the lookup throws, for example past the end of the list; the row is then
        // created as an article row, and the same lookup throws again in onBindViewHolder and is
        // caught there.
        return LIST_ITEM;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Subtracts one for every complete block of six positions: position 13 gives 13 - 2 = 11.
        return position - position / 6;
    }

    // allows clicks events to be caught
    public void setOnIndiaListener(IIndiaListener click_listener) {
        // Each setter keeps one listener of its kind, replacing any earlier one; the row lambdas
        // read the field at tap time.
        this.click_listener = click_listener;
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener iIndiaLikeListener) {
        this.iIndiaLikeListener = iIndiaLikeListener;
    }

    public void setOnShareIndiaListener(IIndiaShareListener iIndiaShareListener) {
        this.iIndiaShareListener = iIndiaShareListener;
    }


    public void setOnLikeListener(ILikeListener iLikeListener) {
        this.iLikeListener = iLikeListener;
    }

    public interface IIndiaListener {
        void onIndiaClick(int position, View v);
    }

    public interface IIndiaLikeListener {
        void onIndiaLikeClick(int position, View v);
    }

    public interface IIndiaShareListener {
        void onIndiaShareClick(int position, View v);
    }

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }



    /**
     * Article row. The row, the download icon, the share icon and the reaction button each report
     * the row's list index to a separate listener.
     */
    class IndiaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View root;
        ImageView mLatestImage;
        TextView title;
        TextView date;
        ImageView mVideoImage;
        ImageView mLatestNewsImage;
        ImageView mLikeImageView, mShareItemClick;
        ImageView mLikeBtn;

        TextView mViewCnt, mLikeCnt;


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

            // Taps on the whole row go to onClick; the icons get separate listeners in bind.
            view.setOnClickListener(this);

        }

        void bind(final HomeModel model) {

            Display display = null;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                display = wm.getDefaultDisplay();
            }

            // The image height is the display height over 3.1: a 2400-pixel-high display gives
            // 774.19, truncated to 774 pixels.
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

            title.setText(Html.fromHtml(model.getTitle()));
            date.setText(model.getTime());

            final RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_app_grey);


            // Targeting the view lets Glide drop a load still pending from this holder's previous
            // bind.
            Glide.with(mContext)
                    .load(model.getImageUrl())
                    .apply(options)
                    .into(mLatestNewsImage);


            // Both branches are needed because holders are recycled: a row bound earlier to a
            // video entry must lose its play overlay.
            if (model.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // With isLiked null no icon is set, so the download icon keeps its image from the last
            // bind; "1" shows red and other values plain.
            if (model.getIsLiked() != null) {
                if (model.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);

                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);
            if (model.getViewsCnt() != null)
                mViewCnt.setText(model.getViewsCnt());



            // Reaction icon by comment value: "0" through "5" each have an icon, null gives the
            // thumbs-up, and any other value leaves the current icon.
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
            // A null comments count shows "0" instead of an earlier row's count.
            if (model.getCommentsCnt() != null)
                mLikeCnt.setText(model.getCommentsCnt());

            else
                mLikeCnt.setText("0");


            // Listeners are fetched at tap time, so each setter must be called before the first
            // tap; the index comes from the holder's current adapter position.
            mLikeBtn.setOnClickListener(v -> iLikeListener.onLikeClick(index(getAdapterPosition()), v));

            mLikeImageView.setOnClickListener(view -> iIndiaLikeListener.onIndiaLikeClick(index(getAdapterPosition()), view));
            mShareItemClick.setOnClickListener(view -> iIndiaShareListener.onIndiaShareClick(index(getAdapterPosition()), view));


        }

        @Override
        public void onClick(View view) {
            // Adapter position 9 reaches the listener as list index 9 - 1 = 8.
            click_listener.onIndiaClick(index(getAdapterPosition()), view);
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
            // Builds and loads a fresh request on every bind, so a recycled ad row fetches a new
            // ad each time it is bound.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }

        /**
         * Sets the bar indeterminate on each bind of a spinner row.
         */
        void bind() {

            //Setup to Indeterminate Progressbar
            progressBar.setIndeterminate(true);
        }
    }
}
