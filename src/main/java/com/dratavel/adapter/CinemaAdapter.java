/*
 * Drives a RecyclerView feed from a list of HomeModel entries. getItemCount, getItemViewType,
 * onBindViewHolder and the click handlers all share one position scheme: position % 6 == 5 is an
 * ad row, and index maps every other position back to its list entry. Entry rows fill title, time,
 * image, format badge, like state, reaction icon and counters from the model. Taps on a row, its
 * reaction button, heart image and share image go to four separate listener interfaces, each given
 * the list index rather than the adapter position. Exceptions in creating, typing, binding and
 * counting rows are caught and dropped, not logged.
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

import java.util.List;

/**
 * Feed adapter with three row kinds: items, an ad slot after every five entries,
 * and a progress row wherever the list holds null.
 */
public class CinemaAdapter extends RecyclerView.Adapter {

    private List<HomeModel> categoryModels;
    private Context mContext;
    /**
     * Each adapter has its own listeners.
     */
    private ICinemaListener click_listener;
    private ICinemaShareListener iCinemaShareListener;
    private ILikeListener iLikeListener;
    /**
     * Row type codes returned by getItemViewType and matched in onCreateViewHolder; any code other
     * than VIEW_ITEM or AD_TYPE gets a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int AD_TYPE = 2;
    private ICinemaLikeListener iCinemaLikeListener;

    public CinemaAdapter(Context context, List<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        try {
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
                vh = new CinemaListHolder(v);
            } else if (viewType == AD_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ads_item, parent, false);
                vh = new AdsViewHolder(view);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
                vh = new ProgressViewHolder(v);
            }
            return vh;
        } catch (Exception e) {
            // fillInStackTrace only resets the exception's recorded stack; nothing is logged, and
            // the method then returns null instead of a holder.
            e.fillInStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The lookup runs before the switch, so a position past the list end throws here and the
        // catch leaves the holder unbound.
        try {
            // An ad slot has no entry of its own.
            HomeModel homeModel = position % 6 == 5 ? null : categoryModels.get(index(position));

            switch (holder.getItemViewType()) {
                case VIEW_ITEM:
                    ((CinemaListHolder) holder).bind(homeModel);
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

    /**
     * Example: positions 0 to 4 show entries 0 to 4, 5 is an ad, 6 to 10 show entries 5 to 9, 11 is
     * an ad; a null entry gives 0, the progress row, whatever its position.
     */
    @Override
    public int getItemViewType(int position) {
        // Defaults to the progress row, so a failed lookup such as an index past the list end
        // still yields a valid type.
        int viewType = VIEW_PROG;
        try {
            // an ad slot after every five entries
            viewType = position % 6 == 5 ? AD_TYPE :
                    (categoryModels.get(index(position)) != null ? VIEW_ITEM : VIEW_PROG);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null) {
                // Adds one ad row per five entries, using integer division. For example, 12
                // entries give 12 + 2 = 14 rows with ads at 5 and 11, while 4 entries give 4 rows
                // and no ad.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Reached when the list is null, which shows no rows.
        return 0;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Subtracts one for each ad row before the position: position 13 gives 13 - 13/6 = 13 - 2
        // = 11. A holder with no position reports -1 from getAdapterPosition, and index(-1) stays
        // -1 because Java division truncates toward zero.
        return position - position / 6;
    }

    /**
     * Receives taps on the whole entry row; it must be set before an entry row is tapped.
     */
    public void setOnCinemaClickListener(ICinemaListener clickListener) {
        this.click_listener = clickListener;
    }

    public void setOnCinemaLikeListener(ICinemaLikeListener cinemaLikeListener) {
        this.iCinemaLikeListener = cinemaLikeListener;
    }

    public void setOnShareCinemaListener(ICinemaShareListener cinemaShareListener) {
        this.iCinemaShareListener = cinemaShareListener;
    }

    public void setOnLikeListener(ILikeListener iLikeListener) {
        this.iLikeListener = iLikeListener;
    }

    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }

    public interface ICinemaShareListener {
        void onCinemaShareClick(int position, View v);
    }

    public interface ICinemaLikeListener {
        void onCinemaLikeClick(int position, View v);
    }

    public interface ICinemaListener {
        void onCinemaClick(int position, View v);
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adListLout);
        }

        void bind() {
            // A new request is built on every bind, so each time an ad row is rebound after
            // scrolling, another load starts.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }

        void bind() {
            // Indeterminate mode shows a looping spinner with no progress value.
            progressBar.setIndeterminate(true);
        }
    }

    class CinemaListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mLatestImage;
        TextView mViewCnt, mLikeCnt;

        View root;
        ImageView mShareItemClick;
        TextView title;
        ImageView mVideoImage, mLatestNewsImage, mLikeImageView, mLikeBtn;
        TextView date;

        CinemaListHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            mLatestImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mShareItemClick = itemView.findViewById(R.id.shareClick);
            mVideoImage = itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);
            mLikeImageView = itemView.findViewById(R.id.heartLikeImg);
            mLikeBtn = itemView.findViewById(R.id.like_btn);
            mViewCnt = itemView.findViewById(R.id.views_cnt);
            mLikeCnt = itemView.findViewById(R.id.like_cnt);
            // The whole row is its own click target; taps go to onClick below.
            itemView.setOnClickListener(this);
        }

        void bind(HomeModel homeModel) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            int height = (wm != null ? wm.getDefaultDisplay() : null).getHeight(); // Deprecated
            boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
            FrameLayout.LayoutParams params;
            // Both branches give the image full width and a height of the display height divided
            // by 3.1, truncated: a 1920-pixel display gives 619.
            if (isTablet) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.1));
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (height / 3.1));
            }
            mLatestNewsImage.setLayoutParams(params);
            // The title is parsed as HTML, so markup in it shows as styling instead of tags.
            title.setText(Html.fromHtml(homeModel.getTitle()));
            date.setText(homeModel.getTime());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // Glide shows the grey app placeholder until the image at the model's URL has loaded.
            Glide.with(mContext).load(homeModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);

            // Only the exact string video shows the overlay icon; any other format hides it.
            if (homeModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }

            // With isLiked null the icon is left as set, so a recycled row keeps its previous
            // image. A value of "1" picks the red icon and any other value the plain one.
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

            // Codes 0 to 5 each choose a reaction icon. Another non-null code leaves the button's
            // previous image, and null gives the thumbs-up.
            if (homeModel.getComment() != null) {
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

            // A missing comment count shows as 0 so recycled rows do not keep an old number.
            if (homeModel.getCommentsCnt() != null) {
                mLikeCnt.setText(homeModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }

            // Listeners are set again on each bind; an unset listener makes the tap throw.
            mLikeBtn.setOnClickListener(view -> iLikeListener.onLikeClick(index(getAdapterPosition()), view));
            // Each handler maps the tap position to a list index: a tap on adapter position 8
            // reports entry 7.
            mLikeImageView.setOnClickListener(view -> iCinemaLikeListener.onCinemaLikeClick(index(getAdapterPosition()), view));
            mShareItemClick.setOnClickListener(view -> iCinemaShareListener.onCinemaShareClick(index(getAdapterPosition()), view));
        }

        @Override
        public void onClick(View view) {
            // Like the button handlers, this reports the list index, not the adapter position; ad
            // and progress holders set no such handler.
            click_listener.onCinemaClick(index(getAdapterPosition()), view);
        }
    }
}
