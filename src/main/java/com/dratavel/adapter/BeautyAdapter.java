/*
 * Feeds HomeModel entries into a RecyclerView as news rows, ads and loading rows. getItemViewType
 * picks the row type, onCreateViewHolder inflates the matching layout and onBindViewHolder fills
 * it, all using the same rule: position % 6 == 5 is an ad and index() maps any other position to
 * its entry. Binding runs inside a try block, so an exception in one row is caught there.
 * IndiaViewHolder sends taps on the row, heart, share and like views to four separately set
 * listeners, each given the list index rather than the adapter position.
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
 * Adapter laid out like ArticleAdapter: article rows, an ad row after every five entries, and a
 * progress row for null items, with its own set of listeners.
 */
public class BeautyAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller by reference; new entries, and null ones that become progress rows,
     * appear after the adapter is notified of the change.
     */
    private ArrayList<HomeModel> categoryModels;
    /**
     * Each adapter has its own listeners. An unset listener makes the matching click throw a
     * NullPointerException.
     */
    private IIndiaListener click_listener;
    private static final int LIST_ITEM = 0;
    private Context mContext;

    /**
     * Type ids must agree between getItemViewType and onCreateViewHolder; getItemViewType only
     * returns 0, 1 or 2.
     */
    private final int VIEW_PROG = 1;
    private final int AD_TYPE=2;
    private IIndiaLikeListener iIndiaLikeListener;
    private IIndiaShareListener iIndiaShareListener;
    private ILikeListener iLikeListener;

    public interface IIndiaListener{
        void onIndiaClick(int position, View v);
    }

    public interface IIndiaLikeListener{
        void onIndiaLikeClick(int position, View view);
    }

    public interface IIndiaShareListener{
        void onIndiaShareClick(int position, View view);
    }

    public interface ILikeListener{ void onLikeClick(int position, View view);}

    public BeautyAdapter(Context context, ArrayList<HomeModel> categoryModels) {
        this.categoryModels = categoryModels;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == LIST_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_tamil_item, parent, false);
            return new IndiaViewHolder(v);

        } else if(viewType==AD_TYPE){
            View v=LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_ads_item, parent, false);
            return new BeautyAdapter.AdsViewHolder(v);

        } else if(viewType==VIEW_PROG){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);
            return new BeautyAdapter.ProgressViewHolder(v);
        }
        // Reached only for an id other than LIST_ITEM, AD_TYPE and VIEW_PROG, which
        // getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception raised while binding is caught and not rethrown, so the row keeps whatever
        // was set before the failure.
        try {
            // Ad positions skip the lookup, so the model is null for ad rows as well as for null
            // entries.
            HomeModel menuModel = position % 6 == 5 ? null : categoryModels.get(index(position));

            switch (viewHolder.getItemViewType()) {
                case LIST_ITEM:
                    ((IndiaViewHolder) viewHolder).bind(menuModel);
                    break;

                case VIEW_PROG:
                    ((ProgressViewHolder) viewHolder).bind();
                    break;

                case AD_TYPE:
                    ((AdsViewHolder)viewHolder).bind();
                    break;

            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        try {
            if (categoryModels != null){
                // Example: 7 entries give 7 + 7 / 5 = 8 rows with the ad at 5; 15 entries give 18
                // rows with ads at 5, 11 and 17.
                return categoryModels.size() + categoryModels.size() / 5;
            }
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }

    /**
     * Positions 5, 11, 17 and so on are ads, each after five entries; the other positions show
     * their entry, a null entry as the progress row. Failures default to LIST_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
       try {
           // Example: position 17 is an ad; position 13 reads entry index(13) = 11.
           if (position % 6 == 5) {
               return AD_TYPE;
           } else if(categoryModels.get(index(position))!=null){
               return LIST_ITEM;
           }else {
               return VIEW_PROG;
           }
       } catch (Exception e){
            e.fillInStackTrace();
       }
       return LIST_ITEM;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Integer division counts the ad rows before the position: position 16 has 16 / 6 = 2 ads
        // (at 5 and 11) before it, so it shows entry 14.
        return position - position / 6;
    }

    class IndiaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mLatestImage,mVideoImage,mLatestNewsImage,mLikeImageView,mShareItemClick, mLikeBtn;
        TextView title,date, mLikeCnt, mViewCnt;

        IndiaViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            mLatestImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mShareItemClick = itemView.findViewById(R.id.shareClick);
            mVideoImage =  itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);
            mLikeImageView = itemView.findViewById(R.id.heartLikeImg);
            mLikeBtn  = itemView.findViewById(R.id.like_btn);
            mViewCnt = itemView.findViewById(R.id.views_cnt);
            mLikeCnt = itemView.findViewById(R.id.like_cnt);

            // Row taps go to click_listener; the smaller views get their handlers in bind.
            itemView.setOnClickListener(this);
        }

        void bind(HomeModel menuModel) {

            FrameLayout.LayoutParams lp;

            WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Height is recomputed from the display on each bind: a 2400-pixel display gives (int)
            // (2400 / 3.10) = 774 pixels for the image.
            int height = (window != null ? window.getDefaultDisplay() : null).getHeight();

               if(mContext.getResources().getBoolean(R.bool.isTablet)) {
                   lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(height / 3.10));
               }else{
                   lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(height / 3.10));
               }

            mLatestNewsImage.setLayoutParams(lp);
            // Html.fromHtml renders any markup in the title rather than showing it.
            this.title.setText(Html.fromHtml(menuModel.getTitle()));
            this.date.setText(menuModel.getTime());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_app_grey);
            // The grey placeholder shows until Glide finishes loading getImageUrl into the resized
            // view.
            Glide.with(mContext).load(menuModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);

            // Only the exact value "video" shows the play overlay; anything else hides it.
            if(menuModel.getFormatType().equals("video")) {
                mVideoImage.setVisibility(View.VISIBLE);
            }else {
                mVideoImage.setVisibility(View.GONE);
            }

            // With "1" the red icon is set, with any other text the plain one; null changes
            // nothing, so a reused row keeps its previous icon.
            if (menuModel.getIsLiked() != null) {
                if (menuModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp,0,0,0);

            // Without a view count the text view keeps its earlier contents.
            if (menuModel.getViewsCnt() != null) {
                mViewCnt.setText(menuModel.getViewsCnt());
            }

            // "0" through "5" choose a reaction icon; unlisted non-null values keep the current
            // icon; null falls back to the thumbs-up.
            if (menuModel.getComment() != null) {
                switch(menuModel.getComment()) {
                    case "0" :
                        mLikeBtn.setImageResource(R.drawable.ic_like);
                        break;
                    case "1" :
                        mLikeBtn.setImageResource(R.drawable.ic_heart);
                        break;
                    case "2" :
                        mLikeBtn.setImageResource(R.drawable.ic_happy);
                        break;
                    case "3" :
                        mLikeBtn.setImageResource(R.drawable.ic_surprise);
                        break;
                    case "4" :
                        mLikeBtn.setImageResource(R.drawable.ic_sad);
                        break;
                    case "5" :
                        mLikeBtn.setImageResource(R.drawable.ic_angry);
                        break;
                }
            } else {
                mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
            }

            mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_thumbs_up,0);

            // The count next to the like button comes from getCommentsCnt, defaulting to "0".
            if (menuModel.getCommentsCnt() != null) {
                mLikeCnt.setText(menuModel.getCommentsCnt());
            } else {
                mLikeCnt.setText("0");
            }

            // Click handlers are reassigned on every bind and pass the list index of
            // getAdapterPosition, which can be NO_POSITION while the item is being removed.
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
            // The position handed out is the list index from index(), so it can be used on
            // categoryModels directly.
            click_listener.onIndiaClick(index(getAdapterPosition()), view);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ProgressViewHolder(View view) {
            super(view);
            progressBar  = view.findViewById(R.id.progressBar1);
        }

        void bind() {
            progressBar.setIndeterminate(true);
        }
    }


    class AdsViewHolder extends RecyclerView.ViewHolder {

        AdView adView;
        AdsViewHolder(View itemView){
            super(itemView);
            adView=itemView.findViewById(R.id.adListLout);
        }
        /**
         * Builds and loads a new ad request on every bind of this row, so scrolling an ad back
         * into view requests again.
         */
        void bind(){
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Each setter holds one listener and replaces any earlier one: row, heart, share and like.
     */
    public void setOnIndiaListener(IIndiaListener mListener) {
        click_listener = mListener;
    }

    public void setOnIndiaLikeListener(IIndiaLikeListener listener) {
        iIndiaLikeListener = listener;
    }

    public void setOnShareIndiaListener (IIndiaShareListener mShareListener) {
        iIndiaShareListener = mShareListener;
    }

    public void setOnLikeListener (ILikeListener mLikeClickListener) {
        iLikeListener =  mLikeClickListener;
    }

}
