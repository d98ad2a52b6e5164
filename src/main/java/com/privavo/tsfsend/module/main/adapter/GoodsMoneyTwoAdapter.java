/*
 * Shows a price list in a RecyclerView, one row per entry with its spec, price and buy price, each
 * price formatted to two decimals. onCreateViewHolder inflates a row and makes the adapter itself
 * the row's click listener. onBindViewHolder fills the text and stores the row's position as the
 * view tag. onClick reads that tag back and reports the position to the listener given to
 * setOnItemClickListener. setData swaps the whole list and redraws every row.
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
import com.privavo.tsfsend.module.main.bean.GoodsMoneyBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsMoneyTwoAdapter extends RecyclerView.Adapter<GoodsMoneyTwoAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    private Context context;//上下文
    private List<GoodsMoneyBean.PricelistBean> list;//列表数据
    private DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;//点击事件
    public GoodsMoneyTwoAdapter(List<GoodsMoneyBean.PricelistBean> list, Context context) {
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
    public void setData(List<GoodsMoneyBean.PricelistBean> l) {
        // The caller's list is kept by reference, not copied, so later changes to it show after
        // the next refresh.
        this.list = l;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goods_money_two_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        GoodsMoneyBean.PricelistBean bean = list.get(position);
        holder.tv_spec.setText(bean.getSpec());
        // Both amounts arrive as strings and must parse as numbers; "0.00" forces two decimals, so
        // "12.5" shows as "¥12.50" and "3" shows as "¥3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        holder.tv_price.setText("¥"+df.format(Double.parseDouble(bean.getPrice())));
        holder.tv_get.setText("¥"+df.format(Double.parseDouble(bean.getBuyPrice())));
        // The tag is the position at bind time; onClick unboxes it, so a row must have been bound
        // before a click on it can be reported.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GoodsMoneyBean.PricelistBean getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (position < list.size())
        return list.get(position);
        else return null;
    }

    @Override
    public void onClick(final View v) {
        // 此处进行监听事件的判断，是否设置了mOnItemClickListener，然后回调到
        // mOnItemClickListener.onItemClick(v, v.getTag())
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_spec,tv_price, tv_get;

        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            // The lookups run only when flag is true, and onCreateViewHolder always passes true.
            if (flag) {
                tv_spec = (TextView) view.findViewById(R.id.tv_spec);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_get = (TextView) view.findViewById(R.id.tv_get);
            }
        }
    }

}
