package com.dratavel.ui.custom;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.interfaces.OnLoadMoreListener;

/**
 * Asks for the next page once the list is scrolled forward to its last item. It then stays quiet
 * until the screen calls setLoaded() after the page has arrived, or until the list is emptied (a
 * refresh), so a page that never came does not block paging after the refresh.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public RecyclerScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The layout pass after the list is emptied (a refresh) ends a load that got no page.
        if (layoutManager.getItemCount() == 0) {
            loading = false;
        }
        // A layout pass reports (0, 0); only a forward scroll by the reader asks for more.
        if (loading || onLoadMoreListener == null || (dx <= 0 && dy <= 0)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
