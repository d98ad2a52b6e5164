/*
 * Callbacks for a list that has stopped scrolling at its first or last item.
 */
package com.privavo.tsfsend.common.widgets.recyclerView;

import android.support.v7.widget.RecyclerView;

/**
 * 列表停止滚动时停在顶部或底部的回调
 */
public interface OnRecyclerViewScrollLocationListener {
    void onTopWhenScrollIdle(RecyclerView recyclerView);

    void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
