/*
 * Binds each PollModel's name into a single text row and reports row taps by position to one
 * INextListener. The constructor that takes a context and a list sets up the inflater and data
 * used by onCreateViewHolder and onBindViewHolder. The list is kept by reference, so the caller
 * notifies the adapter after changing it.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.R;
import com.dratavel.model.PollModel;

import java.util.Collections;
import java.util.List;

/**
 * Adapter listing poll names, one text row per poll, with row clicks forwarded to its listener.
 */
public class PollListAdapter extends RecyclerView.Adapter<PollListAdapter.CustomViewHolder> {

    /**
     * Empty by default, so an adapter made with the no-argument constructor shows no rows and
     * never inflates one.
     */
    private List<PollModel> pollModels = Collections.emptyList();
    private CustomViewHolder mHolder;
    /**
     * Clicks before it is set throw a NullPointerException.
     */
    private INextListener iNextListener;
    private LayoutInflater mInflater;
    private Context mContext;
    LinearLayout.LayoutParams mParams;

    public PollListAdapter() {
    }

    public PollListAdapter(Context context, List<PollModel> pollModels) {
        this.mInflater = LayoutInflater.from(context);
        this.pollModels = pollModels;
        mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_poll_item, parent, false);
        // Only the latest holder is remembered; each new one overwrites the earlier one.
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Only the name is bound; no other part of the model is shown.
        holder.mPollName.setText(pollModels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return pollModels.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        TextView mPollName;

        CustomViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mPollName = itemView.findViewById(R.id.poll_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it follows the row's current place in the
            // adapter.
            iNextListener.onNextClick(getAdapterPosition(), view);

        }

    }

    public interface INextListener {
        void onNextClick(int position, View view);
    }

    public void setOnNextClickListener(INextListener listener) {
        this.iNextListener = listener;
    }
}
