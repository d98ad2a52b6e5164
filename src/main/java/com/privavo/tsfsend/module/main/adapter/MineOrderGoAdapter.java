/*
 * Shows the user's outgoing orders in a RecyclerView, one row per order with name, phone, order
 * time, address and accept status. Each bind attaches fresh listeners to the call and cancel
 * buttons. These listeners capture that row's order and position and forward them to the static
 * MineOrderGo.instance, so that screen must exist whenever a button can be tapped. A tap elsewhere
 * on the row goes through the adapter's own onClick, which reads the position stored as the view
 * tag and passes it to the listener from setOnItemClickListener. setData replaces the list and
 * addData appends to it, each followed by a full redraw.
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
import com.privavo.tsfsend.module.main.MineOrderGo;
import com.privavo.tsfsend.module.main.bean.OrderGoBean;

import java.util.List;

public class MineOrderGoAdapter extends RecyclerView.Adapter<MineOrderGoAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    private Context context;//上下文
    private List<OrderGoBean.ListBean> list;//列表数据
    private DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;//点击事件
    public MineOrderGoAdapter(List<OrderGoBean.ListBean> list, Context context) {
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
    public void setData(List<OrderGoBean.ListBean> item) {
        // Keeps the given list by reference, so later addData calls grow this same object.
        this.list = item;
        notifyDataSetChanged();
    }

    public void addData(List<OrderGoBean.ListBean> item) {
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
                .inflate(R.layout.mine_order_go_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        OrderGoBean.ListBean item = getItem(position);
        holder.tv_name.setText(item.getNAME());
        holder.tv_mobile.setText(item.getUserName());
        // The label prefix means "order time".
        holder.tv_time.setText("下单时间 "+item.getOrderTime());
        holder.tv_address.setText(item.getAddress());
        // Status "1" means accepted and hides the cancel button; any other value shows "pending"
        // and makes cancel available. The status must be non-null because equals is called on it.
        if(item.getStatus().equals("1")){
            holder.tv_status.setText("已接收");
            holder.tv_cancel.setVisibility(View.GONE);
        }else{
            holder.tv_status.setText("待接收");
            holder.tv_cancel.setVisibility(View.VISIBLE);
        }
        // New listeners are made on every bind, because a recycled holder would otherwise keep the
        // order and position of the row it showed before.
        holder.tv_to_phone.setOnClickListener(new PhoneListen(item, position));
        holder.tv_cancel.setOnClickListener(new CancelListen(item,position));

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public OrderGoBean.ListBean getItem(int position) {
        // Positions at or past the end give null instead of an exception.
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
        public LinearLayout root_layout;
        public TextView tv_name,tv_mobile,tv_to_phone,tv_address,tv_time,tv_cancel,tv_status;

        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            // Views are looked up only when flag is true, which is what onCreateViewHolder always
            // passes.
            if (flag) {
                root_layout = (LinearLayout)view.findViewById(R.id.root_layout);
                tv_name = (TextView)view.findViewById(R.id.tv_name);
                tv_mobile = (TextView)view.findViewById(R.id.tv_mobile);
                tv_to_phone = (TextView)view.findViewById(R.id.tv_to_phone);
                tv_address = (TextView)view.findViewById(R.id.tv_address);
                tv_time = (TextView)view.findViewById(R.id.tv_time);
                tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
                tv_status = (TextView)view.findViewById(R.id.tv_status);
            }
        }
    }

    // 联系用户
    private class PhoneListen implements View.OnClickListener {
        private OrderGoBean.ListBean bean;
        private int delposition;
        public PhoneListen(OrderGoBean.ListBean bean,int delposition){
            this.bean = bean;
            this.delposition =delposition;
        }
        @Override
        public void onClick(View v) {
            // Hands the order captured at bind time, together with its position, to MineOrderGo's
            // phone method.
            MineOrderGo.instance.phone(bean,delposition);
        }
    }

    //取消
    private class CancelListen implements View.OnClickListener {
        private OrderGoBean.ListBean bean;
        private int delposition;
        public CancelListen(OrderGoBean.ListBean bean,int delposition){
            this.bean = bean;
            this.delposition =delposition;
        }
        @Override
        public void onClick(View v) {
            // Works the same way for cancelling: the captured order and its position go to
            // MineOrderGo's cancel method.
            MineOrderGo.instance.cancel(bean,delposition);
        }
    }
}
