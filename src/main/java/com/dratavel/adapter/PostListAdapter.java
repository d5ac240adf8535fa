/*
 * Shows PostModel items as post rows, with a loading-spinner row for null entries, and asks for
 * more data as the user nears the end of the list. The constructor adds a scroll listener to the
 * given RecyclerView. That listener compares the last visible position with the item count, calls
 * the load-more listener, and then sets isLoading to block further calls. The caller adds the new
 * items and calls setLoaded to allow the next request, or setLoadedStop to keep requests blocked.
 * Row taps and long presses go to separate listeners by position.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratavel.R;
import com.dratavel.interfaces.OnLoadMoreListener;
import com.dratavel.model.PostModel;

import java.util.Collections;
import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter {
    /**
     * Type ids used by getItemViewType; a null entry in the list marks where the loading row goes.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<PostModel> data_collection = Collections.emptyList();
    private Context mContext;
    private ClickListener clickListener;
    private ClickLongListener clickLongListener;
    private LayoutInflater mInflater;
    /**
     * How many rows from the end a scroll may reach before more data is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Guards against repeated load requests: the scroll listener sets it, and only setLoaded
     * clears it.
     */
    private boolean isLoading;
    /**
     * Each constructed adapter adds its own scroll listener to its view, which calls this
     * adapter's load-more listener.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;

    @Override
    public int getItemViewType(int position) {
        // For example, [a, b, null] gives types 0, 0, 1, so the last row shows the spinner.
        return data_collection.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public PostListAdapter(RecyclerView recyclerView, Context context, List<PostModel> postModels) {
        this.mInflater = LayoutInflater.from(context);
        this.data_collection = postModels;
        this.mContext = context;
        // The view must already have a LinearLayoutManager, or a subclass of it, when this runs.
        // It is captured once and used on every scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items and the last visible position at 15, 20 <= 15 + 5 holds and a load
                // is requested. At position 14, 20 <= 19 is false and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The guard is set even when no load-more listener is present, so later
                    // scrolls request nothing until setLoaded runs.
                    isLoading = true;
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_post_item, parent, false);
            return new CustomViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // postModel is null for a loading row; only the item branch uses it.
        PostModel postModel = data_collection.get(position);
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:
                ((CustomViewHolder) holder).bind(postModel);
                break;
            case VIEW_TYPE_LOADING:
                ((LoadingViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data_collection == null ? 0 : data_collection.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView mPostImg;
        TextView mPostTitle, mPostTime, mStatusTxt, mUserName;

        CustomViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mPostTitle = itemView.findViewById(R.id.post_title);
            mPostTime = itemView.findViewById(R.id.time);
            mUserName = itemView.findViewById(R.id.username);
            mPostImg = itemView.findViewById(R.id.post_img);
            mStatusTxt = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getAdapterPosition(), view);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can also fire when the press ends.
                    clickLongListener.onItemLongClick(getAdapterPosition(), view);
                    return false;
                }
            });

        }

        void bind(PostModel postModel) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_app_grey);
            options.error(R.drawable.ic_app_grey);
            // Glide shows the grey icon while the image loads, and also if the load fails.
            Glide.with(mContext).load(postModel.getPostImg()).apply(options).into(mPostImg);
            mPostTitle.setText(postModel.getTitle());
            mPostTime.setText(postModel.getPostDur());
            // The status is built as HTML so that the label and the value get different colours.
            mStatusTxt.setText(Html.fromHtml("<font color='#858585'>Status : </font>" + "<font color='#111111'>" + postModel.getStatus() + "</font"));
            // The name line is shown only when a role is present; with no role it is hidden.
            if(postModel.getUserRole()!=null) {
                if (postModel.getUserName() != null) {
                    mUserName.setVisibility(View.VISIBLE);
                    mUserName.setText("By " + postModel.getUserName());
                }
            }else{
                mUserName.setVisibility(View.GONE);
            }
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public interface ClickLongListener {
        void onItemLongClick(int position, View v);
    }

    /**
     * The owner calls this after adding new items, so the next scroll near the end can request
     * more again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Keeps the guard set, so no further load requests are made until setLoaded runs.
     */
    public void setLoadedStop() {
        isLoading = true;
    }

    public void setOnItemClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ClickLongListener listener) {
        clickLongListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }

        void bind() {
            progressBar.setIndeterminate(true);
        }

    }
}
