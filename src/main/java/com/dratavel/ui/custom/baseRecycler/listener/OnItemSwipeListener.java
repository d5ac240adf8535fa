package com.dratavel.ui.custom.baseRecycler.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for swiping a RecyclerView item, from start through drawing to removal and cleanup.
 */
public interface OnItemSwipeListener {
    /**
     * Call when swiped Item
     *
     * @param viewHolder current viewHolder on this position
     * @param pos        position on the adapter of the swiped item
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Call when swipe Item start
     *
     * @param viewHolder current viewHolder on this position
     * @param pos        position on the adapter of the swiped item
     */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Call when swipe Item moving
     *
     * @param canvas     canvas which RecyclerView is drawing its children
     * @param viewHolder current viewHolder on this position
     * @param dX         horizontal amount the view has been moved
     * @param dY         vertical amount the view has been moved
     * @param isCurrentlyActive whether the item is currently being swiped by the user
     */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);

    /**
     * Call when swipe Item clear
     *
     * @param viewHolder current viewHolder on this position
     * @param pos        position on the adapter of the swiped item
     */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);
}
