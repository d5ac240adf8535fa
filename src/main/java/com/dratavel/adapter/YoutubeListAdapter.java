/*
 * Shows one row per YoutubeModel group: a title above a horizontal RecyclerView that lists the
 * group's sub entries through YoutubeSubListAdapter. onBindViewHolder builds a new layout manager
 * and sub-adapter for each bound row, and hides both views when the group has no sub entries. The
 * list starts empty and is replaced by the one passed to the two-argument constructor.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.R;
import com.dratavel.model.YoutubeModel;

import java.util.Collections;
import java.util.List;

public class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.CustomViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The empty default makes getItemCount return 0 until a list is supplied.
     */
    List<YoutubeModel> youtubeCollectionLIst= Collections.emptyList();
    private ClickListener click_listener;
    private Context mContext;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds only the holder created most
     * recently.
     */
    private CustomViewHolder mHolder;
    LinearLayout.LayoutParams mParams;

    public YoutubeListAdapter(){}

    public YoutubeListAdapter(Context itemContext, List<YoutubeModel> data){
        mInflater=LayoutInflater.from(itemContext);
        this.youtubeCollectionLIst=data;
        this.mContext=itemContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_youtube_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // A null sub list throws here. With one or more sub entries, the nested list gets a new
        // horizontal layout manager and its own adapter on every bind.
        if(youtubeCollectionLIst.get(position).getYoutubeSubModelArrayList().size()>0){
            holder.mNewsTitle.setText(youtubeCollectionLIst.get(position).getTitle());
            holder.mYoutubePlayList.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
            YoutubeSubListAdapter youtubeSubListAdapter=new YoutubeSubListAdapter(mContext, youtubeCollectionLIst.get(position).getYoutubeSubModelArrayList());
            holder.mYoutubePlayList.setAdapter(youtubeSubListAdapter);
            holder.mNewsTitle.setVisibility(View.VISIBLE);
            holder.mYoutubePlayList.setVisibility(View.VISIBLE);
        }else{
            // Both views are hidden explicitly because a reused holder may still be showing a
            // group that had entries.
            holder.mNewsTitle.setVisibility(View.GONE);
            holder.mYoutubePlayList.setVisibility(View.GONE);

        }
}

    //set onYoutubeClick Listener for activity
    public void setOnItemCheckClickListener(ClickListener listener) {
        // Stored but never called, because the row onClick does nothing.
        click_listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per group, including groups whose rows end up with both views hidden.
        return youtubeCollectionLIst.size();
    }

    //YoutubeListener
    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View root;
        TextView mNewsTitle;
        RecyclerView mYoutubePlayList;

         CustomViewHolder(View view) {
            super(view);
            root=view;
            mNewsTitle=view.findViewById(R.id.titleYoutube);
            mYoutubePlayList=view.findViewById(R.id.subList);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
