/*
 * Called when the user pulls down to refresh the list.
 */
package com.privavo.tsfsend.common.widgets.wzRecycleView;

/**
 * 下拉刷新回调
 */
public interface OnRefreshListener {
    void onRefresh();
}
