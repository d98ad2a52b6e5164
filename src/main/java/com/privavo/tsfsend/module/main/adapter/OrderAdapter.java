/*
 * Shows the order list of the main screen in a RecyclerView, one row per order with address,
 * creation time, name and a marker for quick-send orders. Each bind attaches listeners that
 * capture the row's order and position. The phone area forwards them to Main.instance.phone, and
 * the tv_no_send view forwards them to Main.instance.delete along with the order's pay type, so
 * Main.instance must be set whenever a row can be tapped. Row taps go through the adapter's
 * onClick, which uses the position stored as the tag. removeItem deletes one entry and redraws all
 * rows, so every stored position matches the list again.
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
import com.privavo.tsfsend.module.main.Main;
import com.privavo.tsfsend.module.main.bean.OrderListBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    private Context context;//上下文
    private List<OrderListBean> list;//列表数据
    private DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;//点击事件


    public OrderAdapter(List<OrderListBean> list, Context context) {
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
     * 列表数据刷新
     */
    public void setData(List<OrderListBean> item) {
        // Keeps the reference, so addData and removeItem later change this same list object.
        this.list = item;
        notifyDataSetChanged();
    }

    public void addData(List<OrderListBean> item) {
        this.list.addAll(item);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(final View v) {
        // 此处进行监听事件的判断，是否设置了mOnItemClickListener，然后回调到
        // mOnItemClickListener.onItemClick(v, v.getTag())
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.finish_item_layout, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        OrderListBean item = getItem(position);
        // Type "0" shows the quick-send marker; other values hide it with INVISIBLE, which keeps
        // its space so the rest of the row does not shift. The type must be non-null because
        // equals is called on it.
        if(item.getType().equals("0")){
            holder.tv_quick_send.setVisibility(View.VISIBLE);
        }else{
            holder.tv_quick_send.setVisibility(View.INVISIBLE);
        }
        holder.tv_description.setText(item.getAddress());
        // The prefix reads "order time".
        holder.tv_from_readnum.setText("下单时间 "+item.getCreateTime());
        holder.iv_phone.setText(item.getName());
        // Fresh listeners are made on each bind, so a recycled holder never keeps the order of the
        // row it showed before.
        holder.ll_phone.setOnClickListener(new PhoneListen(item,position));
        holder.tv_no_send.setOnClickListener(new DelListener(item,position));



        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OrderListBean getItem(int position) {
        // Null is returned for positions at or past the end.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

    }



    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root_layout,ll_phone;
        public TextView  tv_description,tv_from_readnum,iv_phone,
                tv_no_send,tv_quick_send;

        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            // Views are found only when flag is true, which is what onCreateViewHolder always
            // passes.
            if (flag) {
                root_layout = (LinearLayout)view.findViewById(R.id.root_layout);
                tv_description = (TextView)view.findViewById(R.id.tv_description);
                tv_from_readnum = (TextView)view.findViewById(R.id.tv_from_readnum);
                iv_phone = (TextView)view.findViewById(R.id.iv_phone);
                ll_phone = (LinearLayout)view.findViewById(R.id.ll_phone);
                tv_no_send = (TextView)view.findViewById(R.id.tv_no_send);
                tv_quick_send = (TextView)view.findViewById(R.id.tv_quick_send);
            }
        }
    }

    // 联系用户
    private class PhoneListen implements View.OnClickListener {
        private OrderListBean bean;
        private int delposition;
        public PhoneListen(OrderListBean bean,int delposition){
            this.bean = bean;
            this.delposition =delposition;
        }
        @Override
        public void onClick(View v) {
            // Passes the order together with the position it had when it was bound.
            Main.instance.phone(bean,delposition);
        }
    }

    private class DelListener implements View.OnClickListener {
        private OrderListBean bean;
        private int delposition;
        public DelListener(OrderListBean bean,int delposition){
            this.bean = bean;
            this.delposition =delposition;
        }
        @Override
        public void onClick(View v) {
            // The pay type is read from the captured order at tap time and passed along with the
            // order.
            Main.instance.delete(bean,delposition,bean.getPayType());
        }
    }

    public void removeItem(int position){
        try{
            // Removing position 2 of 5, for example, shifts the later entries down by one; the
            // full redraw then rebinds every row, which refreshes the tags and the listener
            // positions.
            list.remove(position);
            notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
