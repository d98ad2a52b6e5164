/*
 * Base item holder that turns clicks and long clicks on its root view into position-based calls on
 * an adapter listener. The listener is fetched from the subclass each time setPosition runs during
 * binding. The subclass must set root_layout before that, or no click handlers are attached.
 */
package com.privavo.tsfsend.common.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    public BaseHolder(View view) {
        super(view);
    }

    public int position;  /**每个条目对应的位置信息*/
    private BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener;


    public void setPosition(int position) {
        this.position = position;
        // This replaces any listener given through setOnRecyclerViewListener, so the subclass
        // getter decides which listener is used after each bind.
        this.onRecyclerViewListener = getOnRecyclerViewListener();
        if (root_layout != null) {
            root_layout.setOnClickListener(this);
            root_layout.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (onRecyclerViewListener != null) {
            onRecyclerViewListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onRecyclerViewListener != null) {
            return onRecyclerViewListener.onItemLongClick(position);
        } else {
            // With no listener, the long click is reported as not consumed.
            return false;
        }
    }

    public abstract BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener();

    public ViewGroup root_layout;
    public void setOnRecyclerViewListener(BaseRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
        if (root_layout != null) {
            root_layout.setOnClickListener(this);
            root_layout.setOnLongClickListener(this);
        }
    }
}
