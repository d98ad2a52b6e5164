/*
 * Shows logistics tracking entries as a vertical timeline, one row per entry with its text, a date
 * and a time of day. The first row is styled as the newest point: its upper connector is hidden,
 * and it gets the highlighted dot and dark text. Every later row gets the older dot and gray text,
 * and the last row also drops its lower connector so the line ends there. Rows store their
 * position as a tag, which onClick hands to the listener. setData replaces the list and addData
 * appends to it, and both redraw every row.
 */
package com.privavo.tsfsend.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsfsend.R;
import com.privavo.tsfsend.module.main.bean.LogisticsBean;

import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    private Context context;//上下文
    private List<LogisticsBean.WuLiuContent> list;//列表数据
    private DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;//点击事件
    public LogisticsAdapter(List<LogisticsBean.WuLiuContent> list, Context context) {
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
    public void setData(List<LogisticsBean.WuLiuContent> item) {
        // Stores the given reference; getItemCount reports a null list as empty.
        this.list = item;
        notifyDataSetChanged();
    }

    public void addData(List<LogisticsBean.WuLiuContent> item) {
        // Appends into the list object last passed in, so that caller's list grows too; a non-null
        // list must have been supplied first.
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
                .inflate(R.layout.logistics_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        // Position 0 is tested before the last-row case, so a one-entry list shows no top
        // connector but keeps its bottom one.
        if(position==0){
            // INVISIBLE keeps the connector's space, so the dot stays aligned with the dots of the
            // other rows.
            holder.top.setVisibility(View.INVISIBLE);
            holder.dian.setImageResource(R.drawable.send_flash_logistics_link);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.content.setTextColor(Color.parseColor("#000000"));
            holder.time.setTextColor(Color.parseColor("#000000"));
            holder.timeDetail.setTextColor(Color.parseColor("#353535"));
        }else if(position!=0 && position==getItemCount()-1){
            holder.top.setVisibility(View.VISIBLE);
            holder.dian.setImageResource(R.drawable.send_flash_logistics_link_old);
            holder.bottom.setVisibility(View.GONE);
            holder.content.setTextColor(Color.parseColor("#888888"));
            holder.time.setTextColor(Color.parseColor("#888888"));
            holder.timeDetail.setTextColor(Color.parseColor("#888888"));
        }else{
            // Rows between the first and the last need both connectors to join the line.
            holder.top.setVisibility(View.VISIBLE);
            holder.dian.setImageResource(R.drawable.send_flash_logistics_link_old);
            holder.bottom.setVisibility(View.VISIBLE);
            holder.content.setTextColor(Color.parseColor("#888888"));
            holder.time.setTextColor(Color.parseColor("#888888"));
            holder.timeDetail.setTextColor(Color.parseColor("#888888"));
        }
        LogisticsBean.WuLiuContent item = getItem(position);
        holder.content.setText(item.getContext());
        // The time string must hold at least 11 characters: its first 10 go to the date field, the
        // character at index 10 is skipped as a separator, and the rest goes to timeDetail.
        holder.time.setText(item.getTime().substring(0,10));
        holder.timeDetail.setText(item.getTime().substring(11,item.getTime().length()));

        // onClick reads this tag back as the row position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view draws nothing instead of failing.
        return list==null?0:list.size();
    }

    public LogisticsBean.WuLiuContent getItem(int position) {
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
        View bottom,top;
        TextView content, time,timeDetail;
        ImageView dian;

        public SimpleAdapterViewHolder(View view, boolean flag) {
            super(view);
            if (flag) {
                bottom = view.findViewById(R.id.v_bottom);
                top = view.findViewById(R.id.v_top);
                content = (TextView) view.findViewById(R.id.tv_content);
                time = (TextView) view.findViewById(R.id.tv_time);
                timeDetail = (TextView) view.findViewById(R.id.tv_time_detail);
                dian = (ImageView)view.findViewById(R.id.img_dian);

            }
        }
    }
}
