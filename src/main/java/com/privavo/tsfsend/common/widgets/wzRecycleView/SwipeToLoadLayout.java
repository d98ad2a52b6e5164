/*
 * Pull-to-refresh from SwipeRefreshLayout plus a load-more flag. The refresh setter wraps this
 * package's own listener in the parent's listener. Load more starts only through
 * setLoadingMore(true): the layout watches no scrolling for it, so the caller decides when the end
 * of the list has been reached and later clears the flag.
 */
package com.privavo.tsfsend.common.widgets.wzRecycleView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新（由 SwipeRefreshLayout 完成）加上加载更多的状态；列表放在其中，id 为 swipe_target
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 全名：类里的简单名 OnRefreshListener 指向父类的同名接口
    public void setOnRefreshListener(final com.privavo.tsfsend.common.widgets.wzRecycleView.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * true 时开始加载更多并回调 onLoadMore（已在加载中则不重复回调），false 时结束加载
     */
    public void setLoadingMore(boolean loadingMore) {
        // Fires only on a change from false to true: false to true calls onLoadMore, true to true
        // does not, and false only clears the flag.
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        // A listener set while a load is already under way is not called for that load.
        if (start && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }
}
