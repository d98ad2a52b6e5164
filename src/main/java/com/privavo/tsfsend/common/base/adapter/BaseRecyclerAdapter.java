/*
 * Abstract RecyclerView adapter base that holds one listener for item clicks and long clicks, and
 * makes subclasses supply view creation, binding and the item count.
 */
package com.privavo.tsfsend.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表adapter基类
 *
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    public OnRecyclerViewListener onRecyclerViewListener;
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public abstract int getItemCount();

    /**
     * 同时处理点击和长按事件的接口
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        /**
         * Returns whether the long click was consumed; BaseHolder passes this value straight back
         * as its own onLongClick result.
         */
        boolean onItemLongClick(int position);
    }

}
