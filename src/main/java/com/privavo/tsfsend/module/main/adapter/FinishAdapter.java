/*
 * Binds OrderListBean items into finished-order rows that show the address, order time, send time
 * and name. A row click reports the position stored in the row's tag to the OnItemClickListener,
 * if one is set. Tapping ll_phone calls Finish.instance.phone with that row's bean and position,
 * so the static Finish.instance must be set while the list is shown.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.module.main.Finish;
import com.privavo.tsfsend.module.main.bean.OrderListBean;

import java.util.List;

/**
 * 已完成适配器
 */
public class FinishAdapter extends RecyclerView.Adapter<FinishAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private List<OrderListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public FinishAdapter(List<OrderListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the reference; later addData calls append into this same list object.
     */
    public void setData(List<OrderListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<OrderListBean> list) {
        // Requires a non-null list that supports addAll.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 条目点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set during binding, unboxed here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        View view = LayoutInflater.from(parents.getContext()).inflate(R.layout.finish_item,
                parents, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One listener, the adapter itself, serves all rows.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int i) {
        OrderListBean item = getItem(i);
        holder.tv_description.setText(item.getAddress());
        // Each label is prefixed to the raw value; if getCreateTime returns null, Java string
        // concatenation shows the label followed by the text null.
        holder.tv_from_readnum.setText("下单时间 "+item.getCreateTime());
        holder.tv_finish_time.setText("发货时间 "+item.getSendTime());
        // The order name is shown in the TextView whose id is iv_phone.
        holder.iv_phone.setText(item.getName());

        // A fresh PhoneListen is made on each bind, so a recycled holder always calls back with
        // the bean and position of its current row.
        holder.ll_phone.setOnClickListener(new PhoneListen(item, i));
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OrderListBean getItem(int position) {
        // Returns null past the end. Positions supplied by RecyclerView are below getItemCount, so
        // binding gets a real item.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //条目视图
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root_layout;
        public TextView tv_description, tv_from_readnum, iv_phone, tv_quick_send, tv_finish_time;
        public LinearLayout ll_phone;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // With isItem false the fields stay null; this adapter always passes true.
            if (isItem) {
                root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
                tv_description = (TextView) view.findViewById(R.id.tv_description);
                tv_from_readnum = (TextView) view.findViewById(R.id.tv_from_readnum);
                iv_phone = (TextView) view.findViewById(R.id.iv_phone);
                ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
                tv_quick_send = (TextView) view.findViewById(R.id.tv_quick_send);
                tv_finish_time = (TextView) view.findViewById(R.id.tv_finish_time);
            }
        }
    }


    /**
     * 电话号码监听
     */
    private class PhoneListen implements View.OnClickListener {
        private OrderListBean bean;
        private int delposition;

        public PhoneListen(OrderListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            Finish.instance.phone(bean, delposition);
        }
    }

}
