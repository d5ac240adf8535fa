/*
 * Feeds a RecyclerView a list of news entries, mixing in a banner-ad row after every five entries
 * and a spinner row wherever the list holds null. getItemCount, getItemViewType and index share
 * one mapping between adapter positions and list indexes, so the three must change together.
 * onCreateViewHolder picks a layout and holder class from the view type, and onBindViewHolder
 * hands each holder its work: news rows fill text, image and counters, ad rows request an ad, and
 * spinner rows spin. Taps on a news row reach the caller through the listener setters, which must
 * be called before any row is tapped because the handlers call them without a null check.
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

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * The three view-type codes returned by getItemViewType and switched on by onCreateViewHolder
     * and onBindViewHolder; the values only need to differ from each other.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final int AD_TYPE=2;

    /**
     * Held by reference, so changes the caller makes to this list show up once the adapter is
     * notified.
     */
    private List<HomeModel> categoryModels;
    /**
     * Used by the news holder to load images with Glide, to read the display height and to read
     * the tablet flag.
     */
    private Context mContext;

    public HomeAdapter(Context context, List<HomeModel> categoryModels) {

        this.categoryModels = categoryModels;

        this.mContext = context;



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        try {
            if (viewType == VIEW_ITEM) {
                // Each branch inflates with attachToRoot false, since RecyclerView attaches the
                // row to the parent itself.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_news_homeitem, parent, false);

                vh = new HomeViewHolder(v);
            }
            else if (viewType == AD_TYPE){
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_ads_item, parent, false);

                vh = new AdsViewHolder(v);

            } else {
                // Any type other than item or ad, including VIEW_PROG, gets the spinner layout.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progressbar, parent, false);

                vh = new ProgressViewHolder(v);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            vh = null;

        }
        return vh;
    }


    /**
     * An ad row comes after every five entries (positions 5, 11, 17 and so on). A null entry marks a
     * progress row. Any exception, such as an index out of range, also falls back to a progress
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_PROG;
        try {
        if (position % 6 == 5) {
            viewType = AD_TYPE;
        } else if (this.categoryModels.get(index(position)) != null) {
            viewType = VIEW_ITEM;
        }else{
            viewType = VIEW_PROG;
        }
    }catch (Exception e) {
        e.fillInStackTrace();
        viewType = VIEW_PROG;
    }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Ad rows have no entry and a progress row's entry is null; only news rows use it.
        HomeModel categoryModel = position % 6 == 5 ? null : categoryModels.get(index(position));
        // Switches on the holder's own type, which onCreateViewHolder matched to its holder class,
        // so each cast fits.
        switch (holder.getItemViewType()) {
            case VIEW_ITEM:

                ((HomeViewHolder) holder).bind(categoryModel);
                break;
            case VIEW_PROG:

                ((ProgressViewHolder) holder).bind();
                break;
            case AD_TYPE:

                ((AdsViewHolder) holder).bind();
                break;

        }


    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }

        /**
         * Keeps the bar spinning with no set progress value.
         */
        void bind() {
            progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try {
            if (categoryModels != null) {
                // One ad row per full group of five entries: 10 entries give 10 + 2 = 12 rows,
                // with ads at positions 5 and 11. A count that is a multiple of five ends on an ad
                // row.
                size = categoryModels.size() + categoryModels.size() / 5;
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return size;
    }

    /** The list entry that an adapter position shows: positions after each ad row move back by one. */
    private int index(int position) {
        // Position 6 gives 6 - 1 = 5 and position 13 gives 13 - 2 = 11. Ad positions are never
        // passed in from getItemViewType or onBindViewHolder, since both test for an ad first.
        return position - position / 6;
    }

    /**
     * Each adapter has its own listeners.
     */
    private IHomeListener click_listener;
    private ILikeListener iLikeListener;
    private IHeartLikeListener iHeartLikeListener;

    private IHomeShareListener iHomeShareListener;
    /**
     * Each callback gets the list index of the tapped entry, not its adapter position, plus the
     * view that was tapped.
     */
    public interface IHomeListener {
         void onHomeClick(int position, View v);
     }
    public interface ILikeListener {
        void onLikeClick(int position, View v);
    }
    public interface IHeartLikeListener {
        void onHeartClick(int position, View v);
    }


    public interface IHomeShareListener {
        void onShareItemClick(int position, View v);
    }
    /**
     * Each setter replaces the previous listener of its kind; only one per kind is kept.
     */
    public void setOnHomeListener(IHomeListener click) {
        this.click_listener = click;
    }
    public void setOnLikeListener(ILikeListener click) {
        this.iLikeListener = click;
    }
    public void setOnHeartLikeListener(IHeartLikeListener click) {
        this.iHeartLikeListener = click;
    }

    public void setOnShareListener(IHomeShareListener click) {
        this.iHomeShareListener = click;
    }


    class AdsViewHolder extends  RecyclerView.ViewHolder {

        AdView adView;
        AdsViewHolder(View v) {
            super(v);

            adView=v.findViewById(R.id.adListLout);



        }

        void bind() {
            // A new request is built and loaded on every bind, including when a recycled ad row
            // scrolls back into view.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

     class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, date;
        ImageView mLatestImage, mShareItemClick, mLatestNewsImage, mVideoImage, mLikeImageView,mLikeBtn;
        View root;
         TextView mViewCnt;
         TextView mLikeCnt;
        HomeViewHolder(View v) {
            super(v);
            root = v;
            this.mLatestImage = v.findViewById(R.id.newsImage);
            this.title = v.findViewById(R.id.homeTitle);
            this.date = v.findViewById(R.id.hoursTime);
            this.mShareItemClick=v.findViewById(R.id.shareClick);
            this.mVideoImage=v.findViewById(R.id.loadImage);
            this.mLatestNewsImage=v.findViewById(R.id.newsDailyImage);
            this.mLikeImageView=v.findViewById(R.id.heartLikeImg);
            this.mLikeBtn=v.findViewById(R.id.like_btn);
            this.mViewCnt=v.findViewById(R.id.views_cnt);
            this.mLikeCnt=v.findViewById(R.id.like_cnt);

            // The whole row reports through onClick; the child views given their own handlers in
            // bind take their taps instead.
            root.setOnClickListener(this);

        }

        void bind(final HomeModel homeModel) {

            // Runs on every bind, so the image height follows the current display.
            initHeight();
            // Titles may carry HTML markup, which fromHtml turns into styled text.
            title.setText(Html.fromHtml(homeModel.getTitle()));
            date.setText(homeModel.getTime());

            RequestOptions requestOptions = new RequestOptions();
            // The grey app icon fills the image view while Glide loads the entry's picture.
            requestOptions.placeholder(R.drawable.ic_app_grey);

          Glide.with(mContext).load(homeModel.getImageUrl()).apply(requestOptions).into(mLatestNewsImage);
          // Only the exact format "video" shows the overlay; any other value hides it, which also
          // resets a recycled row.
          if(homeModel.getFormatType().equals("video")){
              mVideoImage.setVisibility(View.VISIBLE);
          }else{
              mVideoImage.setVisibility(View.GONE);
          }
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
          // Codes "0" to "5" each pick a reaction icon; a null code shows the plain thumbs-up, and
          // other codes set no image.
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
          // A missing count shows "0" instead of leaving a recycled row's old number.
          if (homeModel.getCommentsCnt() != null) {
              mLikeCnt.setText(homeModel.getCommentsCnt());
          } else {
              mLikeCnt.setText("0");
          }

          // The position is read when the click happens, not when the row is bound, so it reflects
          // any later inserts or moves; the listeners get its list index.
          mLikeBtn.setOnClickListener(view -> iLikeListener.onLikeClick(index(getAdapterPosition()),view));
          mLikeImageView.setOnClickListener(view -> iHeartLikeListener.onHeartClick(index(getAdapterPosition()),view));

          mShareItemClick.setOnClickListener(view -> iHomeShareListener.onShareItemClick(index(getAdapterPosition()),view));
        }
         private void initHeight(){
             int height;
             WindowManager wm = (WindowManager) mContext
                     .getSystemService(Context.WINDOW_SERVICE);
             Display display = wm!=null?wm.getDefaultDisplay():null;

             // The image height is the display height divided by 3.1, truncated: a 1920-pixel
             // display gives 619 pixels.
             height = display.getHeight();
             FrameLayout.LayoutParams layoutParams;
             if (mContext.getResources().getBoolean(R.bool.isTablet)) {

                 layoutParams = new FrameLayout.LayoutParams(
                         FrameLayout.LayoutParams.MATCH_PARENT, (int) (height/3.1));
             } else {

                 layoutParams = new FrameLayout.LayoutParams(
                         FrameLayout.LayoutParams.MATCH_PARENT,(int) (height/3.1));
             }
             mLatestNewsImage.setLayoutParams(layoutParams);
         }
        @Override
        public void onClick(View v) {
            // Hands over the entry's list index, read at tap time.
            click_listener.onHomeClick(index(getAdapterPosition()), v);
        }
    }


}
