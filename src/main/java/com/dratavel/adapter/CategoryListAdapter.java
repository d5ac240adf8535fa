/*
 * Shows category entries as checkbox rows in a RecyclerView. Each row's checkbox carries the
 * entry's name and is checked from the entry's selected flag. A tap on a checkbox goes to the
 * ClickListener given to setOnItemClickListener, together with the row's current adapter position,
 * so that listener must be set before the first tap.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.R;
import com.dratavel.model.CategoryModel;

import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CustomViewHolder> {

    private ClickListener clickListener;
    /**
     * Starts as an empty list, so getItemCount returns 0 when the no-argument constructor is used.
     */
    private List<CategoryModel> data_collection = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;

    public CategoryListAdapter() {
    }

    public CategoryListAdapter(Context context, List<CategoryModel> data_collection) {
        mInflater = LayoutInflater.from(context);
        this.data_collection = data_collection;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.list_category_item, parent, false);
        return new CustomViewHolder(root);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.mTitle.setText(data_collection.get(position).getName());
        // Both branches set the state because a recycled holder still shows the check of the row
        // it held before.
        if(data_collection.get(position).isSelected()){
            holder.mTitle.setChecked(true);
        }else{
            holder.mTitle.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return data_collection.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        CheckBox mTitle;
        View root;

        CustomViewHolder(View root) {
            super(root);
            this.root = root;
            mTitle = root.findViewById(R.id.title);
            // Set once per holder. getAdapterPosition is read at tap time, so the reported
            // position follows the row after inserts or moves.
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getAdapterPosition(), view);
                }
            });
        }
    }
}
