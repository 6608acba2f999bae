package com.cynolia.powertop.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls loadMore() on every scroll (including the one RecyclerView reports after a layout) while
 * the last row is on screen. The owner decides whether a load may start. The call is posted:
 * adapter changes made in the scroll callback RecyclerView runs from its own layout get no new
 * layout, so the loaded rows would not show.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = manager.findLastVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION && last == manager.getItemCount() - 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMore();
                }
            });
        }
    }

    public abstract void loadMore();
}
