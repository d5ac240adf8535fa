/*
 * Lists program sections, each row showing a title, a "more" link and a nested horizontal
 * RecyclerView of that section's sub-items. onBindViewHolder builds a fresh ProgramAdapter for
 * each section that has items and hides all three views for an empty one. A "more" click reports
 * the section position to a listener held per instance, which must be set with
 * setOnProgramMoreListener before rows can be clicked.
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
import com.dratavel.model.ProgramModel;
import com.dratavel.model.ProgramSubModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgramHomeAdapter extends RecyclerView.Adapter<ProgramHomeAdapter.CustomViewHolder> {
    LinearLayout.LayoutParams mParams;
    List<ProgramModel> programModels = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;

    public ProgramHomeAdapter(Context mContext, List<ProgramModel> programModels) {
        this.mInflater = LayoutInflater.from(mContext);
        this.programModels = programModels;
        this.mContext = mContext;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mItemView = mInflater.inflate(R.layout.list_program_item, parent, false);
        return new CustomViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Binds the item at this position to its views.
        if (programModels.get(position).getPageModels().size() > 0) {

            holder.mNewsTitle.setText(programModels.get(position).getTitle());
            ArrayList<ProgramSubModel> categoryModels = programModels.get(position).getPageModels();
            // A new ProgramAdapter and LinearLayoutManager are created on every bind, so a rebound
            // row's nested list starts again at its first item. Its click listeners are the static
            // ones shared by all ProgramAdapter instances.
            ProgramAdapter mProgramAdapter = new ProgramAdapter(mContext, categoryModels);
            // Tells the nested list that its own size does not change with its adapter's contents.
            holder.mProgramMainList.setHasFixedSize(true);
            LinearLayoutManager mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.mProgramMainList.setLayoutManager(mManager);
            holder.mProgramMainList.setAdapter(mProgramAdapter);
            // Visibility is set back explicitly because a recycled holder may have been hidden
            // while showing an empty section.
            holder.mNewsTitle.setVisibility(View.VISIBLE);
            holder.mMoreLst.setVisibility(View.VISIBLE);
            holder.mProgramMainList.setVisibility(View.VISIBLE);

            // The lambda captures the bind-time position and calls the listener unchecked, so the
            // listener must be set before a click.
            holder.mMoreLst.setOnClickListener(view -> iMoreInterFaceListener.onMoreItemClick(position, view));

        } else {
            holder.mMoreLst.setVisibility(View.GONE);
            holder.mNewsTitle.setVisibility(View.GONE);
            holder.mProgramMainList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return programModels.size();
    }

    //Structure of each item/row
    class CustomViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView mNewsTitle, mMoreLst;
        RecyclerView mProgramMainList;

        CustomViewHolder(View itemView) {
            super(itemView);

            root = itemView;

            //Referencing the views
            mMoreLst = itemView.findViewById(R.id.moreProgramLst);

            mNewsTitle = itemView.findViewById(R.id.titleYoutube);

            mProgramMainList = itemView.findViewById(R.id.programMainLst);
        }
    }

    /**
     * Unlike ProgramAdapter's listeners, this one is held per instance.
     */
    private IMoreInterFaceListener iMoreInterFaceListener;

    public void setOnProgramMoreListener(IMoreInterFaceListener iMoreInterFaceListener) {
        this.iMoreInterFaceListener = iMoreInterFaceListener;
    }

    public interface IMoreInterFaceListener {
        void onMoreItemClick(int pos, View view);
    }


}
