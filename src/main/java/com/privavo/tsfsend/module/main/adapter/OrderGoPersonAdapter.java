/*
 * Lists people by name, one text view per row, from a list of PersonBean.ListBean. A row tap is
 * forwarded to the registered OnItemClickListener with the position stored as the view tag in
 * onBindViewHolder, so the listener can look the person up with getItem. setData replaces the list
 * and addData appends to it, each followed by a full rebind.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.module.main.bean.PersonBean;

import java.util.List;

public class OrderGoPersonAdapter extends RecyclerView.Adapter<OrderGoPersonAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<PersonBean.ListBean> list;
    private Context context;

    public OrderGoPersonAdapter(List<PersonBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<PersonBean.ListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<PersonBean.ListBean> list) {
        // Appends into the list object held now, the caller's own list rather than a copy, so it
        // must be mutable.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the Integer position from the last bind; with no listener registered
            // the tap is ignored.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_go_person_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(itemView, true);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        PersonBean.ListBean bean = getItem(position);
        holder.tv_text.setText(bean.getName());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null, since the constructor and setData store whatever they are
        // given.
        return list.size();
    }

    /**
     * Returns null for a position at or past the end; onBindViewHolder calls getName on the result
     * without a check.
     */
    public PersonBean.ListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_text = (TextView) view.findViewById(R.id.tv_text);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
