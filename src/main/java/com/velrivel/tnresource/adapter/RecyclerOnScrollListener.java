package com.velrivel.tnresource.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when a scroll down reaches the last item of a linear or grid list; no
 * further call comes until onLoadingComplete.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading = false;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (loading || dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1) {
            loading = true;
            onLoadMore();
        }
    }

    /**
     * Allows the next onLoadMore, after a page has arrived or failed.
     */
    public void onLoadingComplete() {
        loading = false;
    }

    public abstract void onLoadMore();
}
