/*
 * Shows a list of AnswerModel entries as rows of answer text plus a checkbox, and reports taps on
 * a row or its checkbox to one INextListener with the adapter position and the tapped view.
 * onBindViewHolder sets the checkbox from the model's checked flag on every bind, so a toggle that
 * the listener does not write back into the model is undone when the row is rebound.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.R;
import com.dratavel.model.AnswerModel;

import java.util.Collections;
import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.CustomViewHolder> {
    private LayoutInflater mInflater;
    private List<AnswerModel> answerModels  = Collections.emptyList();
    LinearLayout.LayoutParams mParams;
    private CustomViewHolder mHolder;
    /**
     * Clicks before any listener is set throw a NullPointerException.
     */
    private INextListener iNextListener;
    private Context mContext;


    public interface INextListener {
        void onNextClick(int position, View view);
    }

    /**
     * Leaves mInflater null, so an adapter built this way must not reach onCreateViewHolder.
     * answerModels stays the empty list, giving zero rows.
     */
    public AnswerListAdapter() {

    }

    /**
     * Keeps the caller's list itself, so later changes to it show only after the adapter is
     * notified.
     */
    public AnswerListAdapter(Context context, List<AnswerModel> models) {
        mInflater = LayoutInflater.from(context);
        this.answerModels = models;
        mContext = context;

    }



    @Override
    public AnswerListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = mInflater.inflate(R.layout.list_answer_item, parent, false);
        mHolder = new CustomViewHolder(mView);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(AnswerListAdapter.CustomViewHolder holder, int position ) {
        holder.mPollAnswer.setText(answerModels.get(position).getAnswer());

        // Both states are set explicitly because holders are reused; otherwise a recycled row
        // would keep the previous answer's check.
        if (answerModels.get(position).isChecked()) {
            holder.mCheckbox.setChecked(true);
        } else {
            holder.mCheckbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return answerModels.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View root;
        TextView mPollAnswer;
        CheckBox mCheckbox;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            mPollAnswer = itemView.findViewById(R.id.poll_answer);
            mCheckbox = itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(this);
            // The checkbox takes its own taps, so it needs its own listener to reach the same
            // callback as the row.
            mCheckbox.setOnClickListener(view -> {
                // getAdapterPosition returns NO_POSITION (-1) for a holder no longer in the
                // adapter, so the listener can receive -1.
                iNextListener.onNextClick(getAdapterPosition(),view);
            });
        }


        @Override
        public void onClick(View v) {
            iNextListener.onNextClick(getAdapterPosition(),v);
        }
    }

    public void setOnNextClickListener (INextListener mListener){
        iNextListener = mListener;
    }
}
