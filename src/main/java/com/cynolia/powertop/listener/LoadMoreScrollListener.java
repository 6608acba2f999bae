package com.cynolia.powertop.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls loadMore() on every scroll (including the one RecyclerView reports after a layout) while
 * the last row is on screen. The owner decides whether a load may start.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = manager.findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && last == manager.getItemCount() - 1) {
            loadMore();
        }
    }

    public abstract void loadMore();
}
