/*
 * Lists orders, each row showing the address, the order time, the NAME field followed by a fixed
 * message, and a quick-send label when the order's type is "0". Tapping a row reports the position
 * bound to it to the registered OnItemClickListener through the view tag. The tv_ok button instead
 * hands that row's bean and position to take on OrderGo's static instance. setData replaces the
 * backing list and addData appends to it, each followed by a rebind of every row.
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
import com.privavo.tsfsend.module.main.OrderGo;
import com.privavo.tsfsend.module.main.bean.OrderGoBean;

import java.util.List;

public class OrderGoAdapter extends RecyclerView.Adapter<OrderGoAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Must be non-null, since getItemCount reads its size without a check, and mutable for addData
     * to append into it.
     */
    private List<OrderGoBean.ListBean> list;
    private Context context;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)
            //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new SimpleBitmapDisplayer())
            .build();//构建完成

    public OrderGoAdapter(List<OrderGoBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(List<OrderGoBean.ListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<OrderGoBean.ListBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_go_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(itemView, true);
        // A single adapter-wide listener; the row position comes from the tag set at bind time,
        // since a holder is rebound to other positions.
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        OrderGoBean.ListBean bean = getItem(position);
        holder.tv_address.setText(bean.getAddress());
        holder.tv_time.setText("下单时间 " + bean.getOrderTime());
        holder.tv_name.setText(bean.getNAME() + "给你转了一个订单");
        // A new TakeListen per bind captures this bind's bean and position; setData and addData
        // call notifyDataSetChanged, which rebinds rows and replaces these listeners.
        holder.tv_ok.setOnClickListener(new TakeListen(bean, position));
        // Only type "0" shows the quick-send label; null or any other value makes it INVISIBLE,
        // which unlike GONE keeps its space in the row layout.
        if (bean.getType() != null && bean.getType().equals("0")) {
            holder.tv_quick_send.setVisibility(View.VISIBLE);
        } else {
            holder.tv_quick_send.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null at or past the list size; onBindViewHolder calls methods on the result without
     * checking it.
     */
    public OrderGoBean.ListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Passes the captured row and its position to OrderGo.instance.take; that static instance must
     * be set when the button is tapped.
     */
    private class TakeListen implements View.OnClickListener {
        private OrderGoBean.ListBean bean;
        private int position;

        public TakeListen(OrderGoBean.ListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            OrderGo.instance.take(bean, position);
        }
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root_layout;
        public TextView tv_ok;
        public TextView tv_time;
        public TextView tv_address;
        public TextView tv_name;
        public TextView tv_quick_send;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_quick_send = (TextView) view.findViewById(R.id.tv_quick_send);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
