/*
 * A GridLayoutManager that can report when a list stops scrolling at its top or bottom.
 * setOnRecyclerViewScrollListener adds a scroll listener to the given RecyclerView. That view
 * should be the one using this manager, because the checks read this manager's visible positions.
 */
package com.privavo.tsfsend.common.widgets.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 网格布局，滚动停在顶部或底部时通知监听
 */
public class ABaseGridLayoutManager extends GridLayoutManager {

    public ABaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setOnRecyclerViewScrollListener(RecyclerView recyclerView, final OnRecyclerViewScrollLocationListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only checked once scrolling stops, so a fling fires at most one top and one
                // bottom callback.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // When every item fits on screen, both this and the bottom check succeed, so both
                // callbacks fire.
                if (findFirstCompletelyVisibleItemPosition() == 0) {
                    listener.onTopWhenScrollIdle(rv);
                }
                // With zero items both sides are -1 (no position, and 0 - 1), so the bottom
                // callback fires on an empty list.
                if (findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                    listener.onBottomWhenScrollIdle(rv);
                }
            }
        });
    }
}
