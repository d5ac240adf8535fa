package com.dratavel.ui.custom.baseRecycler.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for a drag-and-drop reorder of a RecyclerView item; each gives adapter positions, so a
 * listener that moves data should use from and to rather than re-reading the holder.
 */
public interface OnItemDragListener {
    /**
     * Call when drag and Drop start
     *
     * @param viewHolder current viewHolder on this position
     * @param pos        position on the adapter of the dragged item
     */
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * Call when drag and Drop moving
     *
     * @param source   current viewHolder on this position
     * @param from     source position of the dragged item
     * @param target   current viewHolder on this position
     * @param to       position on the adapter we have to go
     */
    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    /**
     * Call when drag and Drop end
     *
     * @param viewHolder current viewHolder on this position
     * @param pos        position on the adapter of the dragged item
     */
    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
