/*
 * Shows a list of YoutubeSubModel items as rows of image, title and description, and reports row
 * taps to one shared listener. The RecyclerView calls onCreateViewHolder to inflate a row layout,
 * then onBindViewHolder to fill it from the item at that position. getItemCount reads the size of
 * the list. Each holder registers itself as its row's click handler, so a tap travels from the row
 * view through CustomViewHolder.onClick to the listener set through setOnVideoListener.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.model.YoutubeSubModel;

import java.util.Collections;
import java.util.List;

public class YoutubeSubListAdapter extends RecyclerView.Adapter<YoutubeSubListAdapter.CustomViewHolder> {

    /**
     * Starts as an immutable empty list, so an adapter made with the no-arg constructor reports
     * zero items and binds nothing.
     */
    List<YoutubeSubModel> youtubeSubModels = Collections.emptyList();
    LinearLayout.LayoutParams mParams;
    private CustomViewHolder mHolder;
    private LayoutInflater mInflater;

    /**
     * Static, so one listener is shared by every instance of this adapter: calling
     * setOnVideoListener on any adapter replaces it for all of them.
     */
    private static IVideoInterfaceListener iVideoInterfaceListener;

    private Context mContext;

    /**
     * Leaves the item list empty and sets no inflater or context.
     */
    public YoutubeSubListAdapter() {

    }

    /**
     * Keeps the caller's list by reference without copying it, so getItemCount and binding always
     * read its current contents.
     */
    public YoutubeSubListAdapter(Context mContext, List<YoutubeSubModel> data) {
        mInflater = LayoutInflater.from(mContext);
        this.youtubeSubModels = data;
        this.mContext = mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params of the row resolve against it.
        View view = mInflater.inflate(R.layout.list_next_item, parent, false);
        mHolder = new CustomViewHolder(view);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The item's description goes into the view held as mNewsSubTime; Glide then loads the
        // image into the row's image view using this adapter's context.
        holder.mNewsSubTime.setText(youtubeSubModels.get(position).getDescription());
        Glide.with(mContext).load(youtubeSubModels.get(position).getImage()).into(holder.mNewsImage);

        holder.mNewsTitle.setText(youtubeSubModels.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return youtubeSubModels.size();
    }

    /**
     * Writes the static field, not an instance field.
     */
    public void setOnVideoListener(IVideoInterfaceListener iVideoInterfaceListener) {
        YoutubeSubListAdapter.iVideoInterfaceListener = iVideoInterfaceListener;
    }

    /**
     * Receives the adapter position of the tapped row, the count value of that item, and the row
     * view that was tapped.
     */
    public interface IVideoInterfaceListener {
        void onItemVideoClick(int position, int count, View view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mNewsImage;
        ImageView mNewsLatestImage;
        TextView mNewsSubTime;
        TextView mNewsTitle;

        CustomViewHolder(View view) {
            super(view);
            this.root = view;
            mNewsImage = view.findViewById(R.id.newsImage);
            mNewsTitle = view.findViewById(R.id.titleSub);
            mNewsSubTime = view.findViewById(R.id.hoursYoutube);
            // The holder is the row's click handler, so a tap anywhere on the row reaches onClick
            // below.
            view.setOnClickListener(CustomViewHolder.this);

        }

        @Override
        public void onClick(View view) {
            // Reads getAdapterPosition twice, once to pass it on and once to look up the tapped
            // item and pass along its count.
            iVideoInterfaceListener.onItemVideoClick(getAdapterPosition(),youtubeSubModels.get(getAdapterPosition()).getCount(),view);
        }
    }
}
