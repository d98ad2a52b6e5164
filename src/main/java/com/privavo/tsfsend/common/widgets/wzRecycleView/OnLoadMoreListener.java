/*
 * Called when a list should fetch its next page of items.
 */
package com.privavo.tsfsend.common.widgets.wzRecycleView;

/**
 * 加载更多回调
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
