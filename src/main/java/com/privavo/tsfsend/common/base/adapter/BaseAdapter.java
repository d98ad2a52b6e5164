/*
 * Generic RecyclerView adapter that keeps a typed item list and leaves the item layout, holder
 * creation and binding to subclasses. Creation inflates the subclass layout and wraps it in the
 * subclass holder. Binding first records the position on the BaseHolder, which also wires its
 * click handling, and then hands over to the subclass bind.
 */
package com.privavo.tsfsend.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 *
 */

public abstract class BaseAdapter<T> extends BaseRecyclerAdapter {

    private List<T> dataList = new ArrayList<>();

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Keeps the given list object itself, not a copy; null is allowed and counts as zero items.
     */
    public void setDataList(List<T> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> data) {
        if (data == null) return;
        if (data.isEmpty()) return;
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setItemLayout(), parent, false);
        return setItemHolder(view);
    }

    public abstract BaseHolder setItemHolder(View view);
    public abstract int setItemLayout();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.setPosition(position);
        // The BaseHolder static type selects the abstract overload below, so this is not a
        // recursive call.
        onBindViewHolder(baseHolder, position);
    }

    public abstract void onBindViewHolder(BaseHolder bean, int position);

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

}
