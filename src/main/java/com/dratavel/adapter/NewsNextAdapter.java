/*
 * Lists MoreModel items as rows with an HTML-rendered title, a date and an image loaded by Glide,
 * and passes row taps to one INextListener by position. The two-argument constructor supplies the
 * inflater, context and list that the create and bind steps rely on. The list reference is kept as
 * given, so the caller notifies the adapter after changing it.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratavel.R;
import com.dratavel.model.MoreModel;

import java.util.Collections;
import java.util.List;

public class NewsNextAdapter extends RecyclerView.Adapter<NewsNextAdapter.CustomViewHolder> {

    /**
     * Starts as an empty list, so with the no-argument constructor the count is zero and no rows
     * are ever created.
     */
    List<MoreModel> moreModels = Collections.emptyList();
    private CustomViewHolder mHolder;
    /**
     * A row click before setOnNextClickListener runs throws a NullPointerException.
     */
    private INextListener iNextListener;
    private LayoutInflater mInflater;
    private Context mContext;
    LinearLayout.LayoutParams mParams;

    public NewsNextAdapter() {
    }

    public NewsNextAdapter(Context context, List<MoreModel> moreModels) {
        this.mInflater = LayoutInflater.from(context);
        this.moreModels = moreModels;
        mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_next_item, parent, false);
        // Holds only the most recently created holder; each new row overwrites it.
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Each value is read straight from the list at the bound position, and Html.fromHtml
        // renders the title's markup.
        holder.title.setText(Html.fromHtml(moreModels.get(position).getTitle()));
        holder.date.setText(moreModels.get(position).getDate());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_app_grey);
        // The grey icon shows as a placeholder until Glide finishes, and any earlier load for this
        // recycled view is replaced.
        Glide.with(mContext).load(moreModels.get(position).getImage()).apply(options).into(holder.mNewsImage);
    }

    @Override
    public int getItemCount() {
        return moreModels.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mNewsImage;
        TextView mBrandName, title, date;

        CustomViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mNewsImage = itemView.findViewById(R.id.newsImage);
            title = itemView.findViewById(R.id.titleSub);
            date = itemView.findViewById(R.id.hoursYoutube);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so it gives the row's current place in the
            // list.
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
