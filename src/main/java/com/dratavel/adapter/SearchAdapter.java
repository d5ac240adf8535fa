/*
 * Feeds a RecyclerView from a list of search results, putting a banner ad row after every five
 * entries and showing a loading row for a null entry. getItemCount, getItemViewType and
 * onBindViewHolder share one position scheme: a position where position % 6 == 5 is an ad, and
 * index maps every other position back to its list entry. onCreateViewHolder inflates one of three
 * layouts by view type, and the matching holder's bind fills it. Result rows report taps to four
 * listeners, which the owner sets through the setters; each listener is read only when a tap
 * happens.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratavel.R;
import com.dratavel.model.SearchModel;

import java.util.List;

/**
 * RecyclerView adapter for search results; a null list entry renders as a loading row and a
 * banner ad row comes after every five entries.
 */
public class SearchAdapter extends RecyclerView.Adapter {

    /**
     * Each adapter has its own listeners.
     */
    private ISearchInterfaceListener click_listener;
    /**
     * Called with the list index when a row's heart image is tapped; the share and like-button
     * listeners below follow the same pattern for their own views.
     */
    private ISearchLikeListener iSearchLikeListener;
    private ISearchShareListener iSearchShareListener;
    private ILikeListener iLikeListener;
    LinearLayout.LayoutParams mParams;
    /**
     * The constructor keeps the caller's list reference, so entries the owner adds later show up
     * once the adapter is notified; a trailing null entry is what produces the loading row.
     */
    private List<SearchModel> newsCollectionList;
    private Context mContext;
    /**
     * View type codes: getItemViewType returns them and the create and bind methods branch on
     * them, so they must stay distinct.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int AD_TYPE = 2;

    public SearchAdapter(Context mContext,
                         List<SearchModel> newsCollectionList) {
        this.newsCollectionList = newsCollectionList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // Each branch inflates with attachToRoot false, because RecyclerView attaches the view
        // itself; any type other than VIEW_ITEM or AD_TYPE gets the progress layout.
        if (viewType == VIEW_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_tamil_item, parent, false);
            viewHolder = new SearchViewHolder(view);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_ads_item, parent, false);
            viewHolder = new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.progressbar, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Positions 5, 11, 17 and so on, each after five entries, are ads. A null entry, or an
            // index the list cannot serve, yields VIEW_PROG, which is how the loading row at the
            // end is shown.
            if (position % 6 == 5) {
                return AD_TYPE;
            } else if (newsCollectionList.get(index(position)) != null) {
                return VIEW_ITEM;
            }
        } catch (Exception e) {
            // The exception is swallowed and control falls through to VIEW_PROG, so a position the
            // list cannot serve shows a loading row.
            e.fillInStackTrace();
        }
        return VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The model is fetched before the switch, so an out-of-range position skips binding
            // for every type, including progress rows. An ad row has no model.
            final SearchModel searchModel = position % 6 == 5 ? null :
                    newsCollectionList.get(index(position));
            // The cast is chosen by the holder's own view type, which onCreateViewHolder used to
            // build it, so the holder class always matches the case.
            switch (holder.getItemViewType()) {
                case VIEW_ITEM:
                    ((SearchViewHolder) holder).bind(searchModel);
                    break;

                case VIEW_PROG:
                    ((ProgressViewHolder) holder).bind();
                    break;

                case AD_TYPE:
                    ((AdsViewHolder) holder).bind();
                    break;
            }

        } catch (Exception e) {
            // A failure while binding, such as a null format type in the model, is swallowed; the
            // row then keeps whatever its views showed before.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // One ad row is added per full group of five entries: 10 entries give 10 + 2 = 12
            // positions with ads at 5 and 11, while 4 entries give 4 positions and no ad. A null
            // list yields 0.
            if (newsCollectionList != null)
                return newsCollectionList.size() + newsCollectionList.size() / 5;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Integer division truncates toward zero, so NO_POSITION (-1) maps to -1 - 0 = -1, and
        // position 12 maps to 12 - 2 = 10.
        return position - position / 6;
    }

    /**
     * A listener must be set before its view can be tapped, because the click handlers call the
     * field without a null check; calling a setter again replaces the earlier listener.
     */
    public void setOnSearchListener(ISearchInterfaceListener listener) {
        this.click_listener = listener;
    }

    public void setOnSearchLikeListener(ISearchLikeListener searchLikeListener) {
        this.iSearchLikeListener = searchLikeListener;
    }

    public void setOnSearchShareListener(ISearchShareListener searchShareListener) {
        this.iSearchShareListener = searchShareListener;
    }

    public void setOnLikeListener(ILikeListener likeListener) {
        this.iLikeListener = likeListener;
    }

    /**
     * Every callback here receives the list index (the adapter position already passed through
     * index) and the tapped view.
     */
    public interface ISearchInterfaceListener {
        void onSearchItemClick(int position, View view);
    }

    public interface ISearchLikeListener {
        void onSearchClick(int position, View view);
    }

    public interface ISearchShareListener {
        void onSearchShareClick(int position, View view);
    }

    public interface ILikeListener {
        void onLikeClick(int position, View view);
    }

    /**
     * Holder for a single result row; the row click reports the list index of getAdapterPosition,
     * which is NO_POSITION (-1) while the item is being removed or before layout.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView title, date, mViewCnt, mLikeCnt;
        ImageView mLatestImage, mShareItemClick;
        ImageView mLatestNewsImage;
        ImageView mLikeImageView, mVideoImage, mLikeBtn;
        View root;

        SearchViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            this.mShareItemClick = itemView.findViewById(R.id
                    .shareClick);
            this.mLatestImage = itemView
                    .findViewById(R.id.newsImage);
            this.title = itemView.findViewById(R.id.homeTitle);
            this.date = itemView.findViewById(R.id.hoursTime);
            this.mVideoImage = itemView.findViewById(R.id
                    .loadImage);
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

            // The row click is registered once, in the constructor, while the heart, share and
            // like views get new listeners on each bind.
            root.setOnClickListener(this);
        }

        void bind(SearchModel model) {

            /* Dynamic height Changes */
            WindowManager wm = (WindowManager) mContext.getSystemService
                    (Context.WINDOW_SERVICE);
            // The image height comes from the display height: 1920 px divided by 3.1 is 619 after
            // the cast to int. The tablet and phone branches use the same formula, and the width
            // matches the parent.
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            int height = display.getHeight(); // deprecated
            boolean isTab = mContext.getResources().getBoolean(R.bool
                    .isTablet);
            FrameLayout.LayoutParams lp;
            if (isTab) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, (int) (height / 3.1));
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, (int) (height / 3.1));
            }

            mLatestNewsImage.setLayoutParams(lp);

            // Html.fromHtml turns markup in the title into styled text.
            this.title.setText(Html.fromHtml(model.getTitle()));

            this.date.setText(model.getDate());

            // Glide shows ic_app_grey until the image arrives; a new load into the same view
            // replaces one still pending from the holder's earlier item.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            Glide.with(mContext).load(model.getImage()).apply
                    (requestOptions).into
                    (mLatestNewsImage);

            // Only the exact string "video" shows the video marker; every other value hides it, so
            // a recycled row does not keep it. A null format type throws and ends the bind early.
            if (model.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            } else {
                mVideoImage.setVisibility(View.GONE);
            }



            /*Favourite option */
            if (model.getIsLiked() != null) {
                // An isLiked of "1" gives the red icon and any other value gives the plain one;
                // null leaves the icon as it was.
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
            // A null view count leaves the text the view already held.
            if (model.getViewsCnt() != null)
                mViewCnt.setText(model.getViewsCnt());

            /*Like based Comments */
            if (model.getComment() != null) {
                // Codes "0" to "5" each pick a reaction icon, and any other non-null code leaves
                // the button image unchanged; a null code shows the thumbs-up.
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
            // A missing comment count shows "0", not the previous row's text.
            if (model.getCommentsCnt() != null)
                mLikeCnt.setText(model.getCommentsCnt());
            else
                mLikeCnt.setText("0");


            // The position is read at tap time rather than at bind time, so a row that has moved
            // since binding still reports its current index.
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
                             iSearchLikeListener.onSearchClick(index(getAdapterPosition()),
                                     view);
                         }
                     }
                    );

            mShareItemClick.setOnClickListener
                    (new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             iSearchShareListener.onSearchShareClick(index(getAdapterPosition()),
                                     view);
                         }
                     }
                    );
        }

        @Override
        public void onClick(View view) {
            // This uses the same index mapping as the inner handlers, so the listener gets -1
            // whenever the holder has no adapter position.
            click_listener.onSearchItemClick(index(getAdapterPosition()), view);
        }
    }

    /**
     * Holds the AdView from list_ads_item; ad rows have no model to bind.
     */
    class AdsViewHolder extends RecyclerView.ViewHolder {

        AdView adView;

        AdsViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adListLout);
        }

        void bind() {
            // A new ad request goes out on every bind, so an ad row that scrolls back into view
            // loads again.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Used for null entries and for positions whose lookup failed in getItemViewType.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = view
                    .findViewById(R.id.progressBar1);
        }

        void bind() {
            // Indeterminate mode animates with no progress value, since the pending load has no
            // known length.
            progressBar.setIndeterminate(true);
        }
    }
}
