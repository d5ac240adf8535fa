/*
 * Shows a list of SearchModel items as image cards, with a spinner row wherever the list holds
 * null, and passes row, like and share taps to caller-supplied listeners by position.
 * getItemViewType picks the row kind from whether the entry is null. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder hands the entry to that holder's bind. The adapter
 * keeps the caller's list by reference, so the caller must notify the adapter after adding or
 * removing entries. The three listeners are set through their setters before any taps arrive.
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
import com.dratavel.R;
import com.dratavel.model.SearchModel;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter{

    List<SearchModel> newsCollectionList;
    /**
     * Each adapter has its own listeners; a row click before any setter runs throws a
     * NullPointerException.
     */
    private ISearchMoreListener click_listener;
    private ISearchLikeListener iSearchLikeListener;
    private ISearchShareListener iSearchShareListener;
    private boolean loading;
    private Context mContext;
    /**
     * View-type ids returned by getItemViewType: a null entry gets VIEW_PROG (2) and any other
     * entry gets LIST_ITEM (1).
     */
    final private int VIEW_PROG = 2;
    final private int LIST_ITEM = 1;
    LinearLayout.LayoutParams mParams;


    public MoreAdapter(Context context, List<SearchModel> newsCollectionList) {
        this.newsCollectionList = newsCollectionList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than LIST_ITEM, which here means VIEW_PROG, gets the progress layout.
        if (viewType == LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tamil_item, parent, false);
            holder = new MoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For a progress row news is null, but it is only passed on in the LIST_ITEM branch.
        final SearchModel news = newsCollectionList.get(position);
        switch (holder.getItemViewType()) {
            case LIST_ITEM:
                ((MoreViewHolder) holder).bind(news);
                break;
            case VIEW_PROG:
                ((ProgressViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // A null entry stands in for the spinner row, so a list [a, b, null] yields types 1, 1, 2.
        return newsCollectionList.get(position) != null ? LIST_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as empty, so RecyclerView asks for no rows at all.
            if (newsCollectionList != null)
                return newsCollectionList.size();
            else
                return 0;
        } catch (Exception exception) {
            exception.fillInStackTrace();
        }
        return 0;
    }


    class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View root;
        ImageView mLatestImage, mVideoImage, mLatestNewsImage, mLikeImageView, mShareItemClick;
        TextView title, date;


        MoreViewHolder(View view) {
            super(view);
            root = view;
            mLatestImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mVideoImage = itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);
            mLikeImageView = itemView.findViewById(R.id.heartLikeImg);
            mShareItemClick=itemView.findViewById(R.id.shareClick);
            view.setOnClickListener(this);
        }

        void bind(SearchModel newsModel) {

            // The image height is taken from the full display height on every bind, so a display
            // 1920 px tall gives (int)(1920 / 3.1) = 619 px.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            int height = display.getHeight();
            FrameLayout.LayoutParams mParams;
            if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                mParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));
            } else {
                mParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (height / 3.1));
            }
            mLatestNewsImage.setLayoutParams(mParams);
            // Html.fromHtml renders any markup in the title instead of showing the tags as text.
            title.setText(Html.fromHtml(newsModel.getTitle()));
            date.setText(newsModel.getDate());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_app_grey);
            // Glide shows the grey app icon until the image arrives. Its load is tied to this
            // view, so a recycled row gets the new item's image.
            Glide.with(mContext).load(newsModel.getImage()).apply(options).into(mLatestNewsImage);
            // Only a non-null flag changes the heart icon: "1" picks the red drawable and any
            // other value picks the plain one.
            if (newsModel.getIsLiked() != null) {
                if (newsModel.getIsLiked().equals("1")) {
                    mLikeImageView.setImageResource(R.drawable.ic_download_red);
                } else {
                    mLikeImageView.setImageResource(R.drawable.ic_download);
                }
            }

            // The like and share listeners are attached again on every bind. They read
            // getAdapterPosition at tap time, so a recycled holder reports its current position
            // rather than the one it was bound at.
            mLikeImageView.setOnClickListener(view -> {
                iSearchLikeListener.onMoreLikeClick(getAdapterPosition(), view);
            });

            mShareItemClick.setOnClickListener(view -> {
                iSearchShareListener.onMoreShareClick(getAdapterPosition(), view);
            });

        }

        @Override
        public void onClick(View view) {
            // A tap on the whole card goes to the more listener with the holder's current adapter
            // position.
            click_listener.onMoreClick(getAdapterPosition(), view);

        }
    }


    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);

        }

        void bind() {
            // The spinner has no progress value to show, so it is set to spin without end.
            progressBar.setIndeterminate(true);
        }
    }


    public interface ISearchMoreListener {
        void onMoreClick(int position, View v);
    }

    /**
     * Replaces any earlier listener, because only one listener of each kind is held.
     */
    public void setOnMoreListener(ISearchMoreListener listener) {
        this.click_listener = listener;
    }

    public interface ISearchLikeListener {
        void onMoreLikeClick(int position, View v);
    }

    public void setOnMoreLikeListener(ISearchLikeListener listener) {
        this.iSearchLikeListener = listener;
    }

    public interface ISearchShareListener {
        void onMoreShareClick(int position, View v);
    }

    public void setOnMoreShareListener(ISearchShareListener listener) {
        this.iSearchShareListener = listener;
    }

}
