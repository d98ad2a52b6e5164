/*
 * Shows money records in a RecyclerView, one row per record with its description, creation time
 * and amount in yuan. The adapter is the click listener of every row it creates. Binding stores
 * the row position as the view tag, and onClick passes that position to the listener set by
 * setOnItemClickListener. setData replaces the list and addData appends to it, and each redraws
 * every row.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.module.main.bean.MyMoneyBean;

import java.util.ArrayList;
import java.util.List;

public class MyMoneyAdapter extends RecyclerView.Adapter<MyMoneyAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    private Context context;//上下文
    /**
     * Public so callers can read it directly; the constructor replaces this empty list with its
     * argument, so the caller's list is the one in use.
     */
    public List<MyMoneyBean> list = new ArrayList<>();//列表数据
    private final DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;//点击事件

    public MyMoneyAdapter(List<MyMoneyBean> list, Context context) {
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
    public void setData(List<MyMoneyBean> item) {
        this.list = item;
        notifyDataSetChanged();
    }

    public void addData(List<MyMoneyBean> item) {
        // Appends into whatever list object the adapter holds, which is the one passed to the
        // constructor or to setData.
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
                .inflate(R.layout.my_money_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        MyMoneyBean item = getItem(position);
        holder.tv_type.setText(item.getContent());
        holder.tv_end_time.setText(item.getCreateTime());
        // The amount is appended as it is, followed by the yuan sign, so a money value of 20 shows
        // as "20元"; no rounding or formatting is applied.
        holder.tv_content.setText(item.getMoney()+"元");

        // The position is kept for onClick, which unboxes it into an int.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MyMoneyBean getItem(int position) {
        // Positions at or past the end return null.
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
        public TextView  tv_end_time,tv_content,tv_type;

        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            // Lookups happen only when flag is true, the value onCreateViewHolder always passes.
            if (flag) {
                tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
                tv_content = (TextView)view.findViewById(R.id.tv_content);
                tv_type = (TextView)view.findViewById(R.id.tv_type);
            }
        }
    }

}
