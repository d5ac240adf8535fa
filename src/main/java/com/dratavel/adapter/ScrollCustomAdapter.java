/*
 * Base adapter whose rows are each inflated from item_ticker_view and show one HomeModel title
 * rendered from HTML. Subclasses must implement load(), which nothing in this class calls. The
 * list is public and held by reference, so edits made to it show up once RecyclerView is notified.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.R;
import com.dratavel.model.HomeModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public abstract class ScrollCustomAdapter extends RecyclerView.Adapter<ScrollCustomAdapter.CustomViewHolder> {

    Random randomGenerator = new Random();
    float min = -0.5F;
    float max = 0.5F;
    public List<HomeModel> tickerModels;
    Context mContext;
    DecimalFormat df = new DecimalFormat();


    public ScrollCustomAdapter(Context mContext, List<HomeModel> tickerModels) {
        this.tickerModels = tickerModels;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row's root are not applied
        // from a parent.
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.item_ticker_view, null);
        return new CustomViewHolder(mContentView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder viewHolder, final int position) {
        // Only the title view is filled; Html.fromHtml turns markup in the title into styled text.
        viewHolder.txt_title.setText(Html.fromHtml(tickerModels.get(position).getTitle()));

    }

    public abstract void load();

    @Override
    public int getItemCount() {

        return tickerModels.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txt_stock_name, txt_title;
        ImageView img_up;

        public CustomViewHolder(View view) {
            super(view);
            // Only txt_title is looked up here, so txt_stock_name and img_up stay null.
            txt_title = view.findViewById(R.id.txtWatcher);


        }
    }
}
